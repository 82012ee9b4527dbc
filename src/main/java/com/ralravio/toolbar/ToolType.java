/*
 * The six editing tools a toolbar row can report when tapped.
 */
package com.ralravio.toolbar;

public enum ToolType {
    BRUSH, TEXT, ERASER, FILTER, EMOJI, STICKER
}
