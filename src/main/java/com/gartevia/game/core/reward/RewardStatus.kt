/*
 * States of the reward screen that RewardStatusManager publishes.
 */
package com.gartevia.game.core.reward

enum class RewardStatus { SHOWING, DISMISSED }
