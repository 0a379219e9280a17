package main;

/**
 * Bounding box of one colour component found by CamPointer. A negative rank marks a root,
 * otherwise rank holds the parent label; a new Partition is a root.
 */
public class Partition {

    int x1, y1, x2, y2;
    int label;
    int rank = -1;
}
