#!/usr/bin/env bash
# Installs what the build needs from Debian (aapt, the framework resources, Tesseract with its English
# data), then builds and runs the tests.
set -euo pipefail
cd "$(dirname "$0")/.."
if ! command -v aapt >/dev/null || ! command -v unzip >/dev/null || [ ! -f /usr/share/android-framework-res/framework-res.apk ] \
  || ! command -v tesseract >/dev/null || [ ! -f /usr/share/tesseract-ocr/5/tessdata/eng.traineddata ]; then
  apt-get update -qq && apt-get install -y -qq aapt android-framework-res unzip tesseract-ocr tesseract-ocr-eng >/dev/null
fi
mvn -B clean test "$@"
