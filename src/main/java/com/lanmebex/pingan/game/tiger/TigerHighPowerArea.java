/*
 * An empty class with no fields or methods.
 */
package com.lanmebex.pingan.game.tiger;

public class TigerHighPowerArea {
}
