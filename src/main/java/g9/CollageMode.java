/*
 * A plain two-value enum; its constants carry no data.
 */
package g9;

/**
 * What a tap on the collage does: NORMAL selects a cell, SWAP2 swaps the selected cell's photo
 * with the next cell tapped.
 */
public enum CollageMode {
    NORMAL,
    SWAP2
}
