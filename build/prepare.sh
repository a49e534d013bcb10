#!/usr/bin/env bash
# Build step run by pom.xml (initialize): unpacks the AAR and jar libraries copied to target/libs into
# target/classes, compiles the app's and the libraries' resources with Debian's aapt into
# target/resources.ap_ (keeping the ids of src/main/java/com/gartevia/game/R.java through a generated
# public.xml), compiles the libraries' R classes and writes Robolectric's test_config.properties.
set -euo pipefail
cd "$(dirname "$0")/.."
t=$PWD/target
fw=/usr/share/android-framework-res/framework-res.apk
rm -rf "$t/classes" "$t/libres" "$t/res" "$t/gen"
mkdir -p "$t/classes" "$t/libres" "$t/gen" "$t/test-classes/com/android/tools"

packages=()
for lib in "$t"/libs/*; do
  name=$(basename "$lib"); name=${name%.*}
  case "$lib" in
    *.jar) unzip -qo "$lib" -x 'META-INF/MANIFEST.MF' -d "$t/classes" ;;
    *.aar)
      d=$t/libres/$name; mkdir -p "$d"; unzip -qo "$lib" -d "$d"
      [ -f "$d/classes.jar" ] && unzip -qo "$d/classes.jar" -x 'META-INF/*.SF' -d "$t/classes"
      for j in "$d"/libs/*.jar; do [ -f "$j" ] && unzip -qo "$j" -d "$t/classes"; done
      if [ -s "$d/R.txt" ] && [ -d "$d/res" ]; then
        packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
        # aapt 10 knows neither android:lStar (API 31) nor aapt2's <id name=".."/> form.
        find "$d/res" -name '*.xml' -exec sed -i -e 's/ *android:lStar="[^"]*"//g' -e '/name="android:lStar"/d' \
          -e 's/<id name="\([^"]*\)"\/>/<item type="id" name="\1"\/>/g' {} +
      else
        rm -rf "$d/res"
      fi ;;
  esac
done

libres=()
for d in "$t"/libres/*/res; do libres+=(-S "$d"); done
cp -r src/main/res "$t/res"

link() {
  aapt package -f -m --auto-add-overlay --output-text-symbols "$t/gen" -M src/main/AndroidManifest.xml -S "$t/res" \
    "${libres[@]}" -I "$fw" -J "$t/gen" --extra-packages "$(IFS=:; echo "${packages[*]}")" -F "$t/resources.ap_"
}

# First pass: which of R.java's resources the res folder defines; they keep R.java's ids.
link
{
  echo '<?xml version="1.0" encoding="utf-8"?>'; echo '<resources>'
  awk -v defined="$t/gen/R.txt" '
    BEGIN { while ((getline line < defined) > 0) { split(line, f, " "); have[f[2] " " f[3]] = 1 } }
    /public static final class [a-z]+ / { type = $5 }
    /public static int [A-Za-z0-9_]+ = [0-9]+;/ {
      name = $4; id = $6; sub(";", "", id)
      if (type != "attr" && have[type " " name]) {
        if (type == "style") gsub("_", ".", name)
        # A public id needs a definition of its own besides the @+id of a layout.
        if (type == "id") printf "  <item type=\"id\" name=\"%s\"/>\n", name
        printf "  <public type=\"%s\" name=\"%s\" id=\"0x%08x\"/>\n", type, name, id
      }
    }' src/main/java/com/gartevia/game/R.java
  echo '</resources>'
} > "$t/res/values/public.xml"
link
rm -f "$t/gen/com/gartevia/game/R.java"
find "$t/gen" -name R.java > "$t/gen/sources.txt"
javac -nowarn -d "$t/classes" @"$t/gen/sources.txt"

cat > "$t/test-classes/com/android/tools/test_config.properties" <<EOF
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$t/resources.ap_
android_custom_package=com.gartevia.game
EOF
