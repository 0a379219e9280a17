/*
 * Finds where in the camera frame a colour close in hue to reqColor appears, as a bounding box.
 * getCoordinates has the Camera paint a frame into img. getComponents then samples a sparse grid
 * of its pixels, marks those whose hue lies within hVar of the target hue, and groups neighbouring
 * marked samples into labelled Partitions with a union-find over their indices. Each root
 * Partition goes into partitions, and getCoordinates copies the largest box at least 10 pixels
 * wide and high into prevP, then empties partitions for the next call. lb, rgbs, HSL and tr, tg,
 * tb are scratch state reused across calls.
 */
package main;

import java.util.Enumeration;
import java.util.Vector;

import javax.microedition.lcdui.Image;

public class CamPointer {

    mainMidlet midlet;
    Camera cam;
    Image img;
    /**
     * Packed as 0xRRGGBB; only its hue is used, split out in getComponents.
     */
    public int reqColor;//desired color
    public int hVar = 10; // hue variation
    /**
     * Filled by getComponents with root Partitions and emptied by getCoordinates after it picks
     * one.
     */
    Vector partitions = new Vector();

//single neigbour distance params
    int dpw = 14;
    /**
     * Sampling steps: every 14th column and 11th row starting at 1, giving columns 1, 15, ..., 239
     * and rows 1, 12, ..., 177.
     */
    int dph = 11;
    int w = 240;
    int h = 180;
    /**
     * w1 and h1 bound the sampling loops; column 239 is left out of the main pass and labelled by
     * the east pass.
     */
    int w1 = 239;
    int h1 = 178;
    /**
     * Label grid indexed [y][x]; only sampled cells are written, so row 0 and column 0 stay 0 and
     * act as unlabelled neighbours for the first sample row and column.
     */
    int lb[][] = new int[h][w];
    int rgbs[] = new int[1];
    int[] HSL = new int[3];
    int tr, tg, tb;
    /**
     * Every getCoordinates call returns this same object; it keeps the previous box when a frame
     * yields none large enough.
     */
    Partition prevP = new Partition();

    public CamPointer(mainMidlet midlet, Camera camera) {
        try {
            this.midlet = midlet;
            this.cam = camera;
            // img is mutable because Camera.getImage draws into it, and its 240 by 180 size
            // matches the sampled area.
            img = Image.createImage(w, h);
        } catch (Exception ex) {
            midlet.alert(ex.getMessage());
        }
    }

    public Partition getCoordinates() {
        try {
            cam.getImage(img);

            getComponents(img);

            Enumeration elements = partitions.elements();
            int maxA = 0;

            while (elements.hasMoreElements()) {
                Partition p = (Partition) elements.nextElement();
                //locate the biggest of them
                int ww = p.x2 - p.x1;
                int hh = p.y2 - p.y1;
                if (ww >= 10 && hh >= 10) {
                    int area = ww * hh;
                    // Strictly greater, so among boxes of equal area the first in partitions wins.
                    if (area > maxA) {
                        maxA = area;
                        prevP.x1 = p.x1;
                        prevP.y1 = p.y1;
                        prevP.x2 = p.x2;
                        prevP.y2 = p.y2;
                    }
                }
            }
            partitions.removeAllElements();
        } catch (Exception ex) {
            midlet.alert(ex.getMessage());
        }
        return prevP;
    }

    /**
     * Writes an integer hue in degrees, (max - min) * 100 / max, and max * 100 / 255 into
     * hsl[0..2]. Pure red (255, 0, 0) reaches the last branch and gets 60 * 0 / 255 + 360 = 360,
     * while (255, 128, 0) takes the second branch and gets 60 * 128 / 255 = 30. Greys, where max
     * equals min, get hue 0.
     */
    static public void getHSL(int[] hsl, int R, int G, int B) {
        try {
            int h = 0;
            int s = 0;
            int l = 0;
            int max = 0;
            int min = 0;
            int max_min = 0;
            if (G > B) {
                if (G > R) {
                    max = G;
                    min = R < B ? R : B;
                    max_min = max - min;
                    h = 60 * (B - R) / max_min + 120;
                } else {
                    max = R;
                    min = B;
                    max_min = max - min;
                    h = 60 * (G - B) / max_min;
                }
            } else {
                if (B > R) {
                    max = B;
                    min = R < G ? R : G;
                    max_min = max - min;
                    h = 60 * (R - G) / max_min + 240;
                } else {
                    max = R;
                    min = G;
                    max_min = max - min;
                    // Here G <= B <= R, so G - B is between -(R - G) and 0 and the hue falls from
                    // 300 to 360; only greys make max - min zero, and they are guarded.
                    h = 0 == max_min ? 0 : 60 * (G - B) / max_min + 360;
                }
            }

            if (0 == max_min) {
                h = 0;
            }
            if (0 == max) {
                s = 0;
            } else {
                s = max_min * 100 / max;
            }
            l = max * 100 / 255;

            hsl[0] = h;
            hsl[1] = s;
            hsl[2] = l;
        } catch (Exception ex) {
        }
    }

    /**
     * Whether hue lies in [reqH0, reqH1]. Hues wrap at 360, so a target of 356 also accepts 1 to 6,
     * but not the 0 of greys.
     */
    static boolean inHueRange(int hue, int reqH0, int reqH1) {
        // For a target near 0 the lower bound is negative: target 3 gives -7 to 13, and hue 355
        // passes the last test since 355 - 360 = -5.
        return hue >= reqH0 && hue <= reqH1 || hue > 0 && hue + 360 <= reqH1 || hue - 360 >= reqH0;
    }

    /**
     * Returns the root of label and points each visited entry straight at that root on the way
     * back. A negative rank marks a root; otherwise rank holds the parent's index, which equals
     * its label.
     */
    private int find(Vector list, int label) {
        try {
            Partition p = (Partition) list.elementAt(label);
            if (p.rank < 0) {
                return label;
            } else {
                return p.rank = find(list, p.rank);
            }
        } catch (Exception ex) {
            midlet.alert(ex.getMessage());
        }
        return 0;
    }

    /**
     * Joins two roots: the one with the more negative rank becomes the parent, equal ranks make
     * the parent one deeper by decrementing its rank, and the parent's box grows to cover the
     * child's.
     */
    private void union(Vector list, int root1, int root2) {
        try {
            Partition p1 = (Partition) list.elementAt(root1);
            Partition p2 = (Partition) list.elementAt(root2);
            if (p2.rank < p1.rank) {
                p1.rank = root2;

                if (p1.x1 < p2.x1) {
                    p2.x1 = p1.x1;
                }
                if (p1.x2 > p2.x2) {
                    p2.x2 = p1.x2;
                }

                if (p1.y1 < p2.y1) {
                    p2.y1 = p1.y1;
                }
                if (p1.y2 > p2.y2) {
                    p2.y2 = p1.y2;
                }
            } else {
                if (p1.rank == p2.rank) {
                    p1.rank--;
                }
                p2.rank = root1;

                if (p2.x1 < p1.x1) {
                    p1.x1 = p2.x1;
                }
                if (p2.x2 > p1.x2) {
                    p1.x2 = p2.x2;
                }

                if (p2.y1 < p1.y1) {
                    p1.y1 = p2.y1;
                }
                if (p2.y2 > p1.y2) {
                    p1.y2 = p2.y2;
                }
            }
        } catch (Exception ex) {
            midlet.alert(ex.getMessage());
        }
    }

    public void getComponents(Image img) {
        try {
            int x, y, x_1, y_1;
            Vector list = new Vector();
            // A placeholder at index 0 so each new label, counted from 1, equals its index in
            // list; 0 in lb means unlabelled.
            list.addElement(new Partition());
            int nextLb = 0;
            tb = reqColor & 0xFF;
            tg = (reqColor >> 8) & 0xFF;
            tr = (reqColor >> 16) & 0xFF;
            getHSL(HSL, tr, tg, tb);
            int reqH0 = HSL[0];
            int reqS = HSL[1];
            int reqL = HSL[2];

            // The hue window is the target hue plus or minus hVar; a pure red target of 360 gives
            // 350 to 370.
            int reqH1 = reqH0 + hVar;
            reqH0 -= hVar;

            // Only sampled cells are reset from the previous frame; the others are never written.
            for (y = 1; y < h; y += dph) {
                for (x = 1; x < w; x += dpw) {
                    lb[y][x] = 0;
                }
            }

            // xp1 is the next sample column; the loop body sets it before reading the north-east
            // neighbour, and the for step moves x to it.
            int xp1 = dpw + 1;
            int px;
            int HSL_H;
            y_1 = 0;
            for (y = 1; y < h1; y += dph) {
                x_1 = 0;
                for (x = 1; x < w1; x = xp1) {
                    // Reads one ARGB pixel; the masks below drop the alpha byte.
                    img.getRGB(rgbs, 0, 1, x, y, 1, 1);
                    px = rgbs[0];
                    tb = px & 0xFF;
                    tg = (px >> 8) & 0xFF;
                    tr = (px >> 16) & 0xFF;
                    getHSL(HSL, tr, tg, tb);
                    HSL_H = HSL[0];
                    xp1 = x + dpw;
                    if (inHueRange(HSL_H, reqH0, reqH1)) {//check for color and constraints
                        // Neighbours come from the previous sample row y_1 and column x_1, which
                        // are 0 at the edges where lb is always 0. For x = 225 the north-east cell
                        // is column 239, which the east pass has not labelled yet.
                        int lb0 = lb[y][x_1];//0-west
                        int lb1 = lb[y_1][x_1];//1-north-west
                        int lb2 = lb[y_1][x];//2-north
                        int lb3 = lb[y_1][xp1];//3-north-east
                        int min0;
                        int min1;
                        int min;
                        if (0 == lb0 && 0 == lb1 && 0 == lb2 && 0 == lb3) {//no labelled neighbours: start a new label
                            //TODO: replace by a heap heirarchical to help union find algorithm
                            nextLb++;
                            lb[y][x] = nextLb;
                            Partition p = new Partition();
                            p.x2 = x;
                            p.x1 = x;
                            p.y2 = y;
                            p.y1 = y;
                            p.label = nextLb;
                            list.addElement(p);
                        } else {
                            // Takes the smallest non-zero label of the four: with west 0,
                            // north-west 3, north 5 and north-east 2, min0 is 3, min1 is 2 and min
                            // is 2.
                            if (0 == lb0) {
                                min0 = lb1;
                            } else if (0 == lb1) {
                                min0 = lb0;
                            } else {//both ok
                                min0 = lb0 < lb1 ? lb0 : lb1;
                            }

                            if (0 == lb2) {
                                min1 = lb3;
                            } else if (0 == lb3) {
                                min1 = lb2;
                            } else {//both ok
                                min1 = lb2 < lb3 ? lb2 : lb3;
                            }

                            if (0 == min0) {
                                min = min1;
                            } else if (0 == min1) {
                                min = min0;
                            } else {//both ok
                                min = min0 < min1 ? min0 : min1;
                            }

                            // The box grows on min's own Partition, which may no longer be a root;
                            // the pass after labelling folds such boxes into their roots.
                            lb[y][x] = min;
                            Partition p = (Partition) list.elementAt(min);
                            if (x < p.x1) {
                                p.x1 = x;
                            } else {
                                if (x > p.x2) {
                                    p.x2 = x;
                                }
                            }
                            if (y < p.y1) {
                                p.y1 = y;
                            } else {
                                if (y > p.y2) {
                                    p.y2 = y;
                                }
                            }
                            // Each labelled neighbour whose root differs from min's root is merged
                            // with it, so regions that meet at this sample become one.
                            int parent = find(list, min);
                            int prnt;
                            //for neighbours check union or not
                            if (0 != lb0 && min != lb0) {
                                if (parent != (prnt = find(list, lb0))) {
                                    union(list, parent, prnt);

                                }
                            }
                            if (0 != lb1 && min != lb1) {
                                if (parent != (prnt = find(list, lb1))) {
                                    union(list, parent, prnt);

                                }
                            }
                            if (0 != lb2 && min != lb2) {
                                if (parent != (prnt = find(list, lb2))) {
                                    union(list, parent, prnt);
                                }
                            }
                            if (0 != lb3 && min != lb3) {
                                if (parent != (prnt = find(list, lb3))) {
                                    union(list, parent, prnt);
                                }
                            }
                        }
                    }
                    x_1 = x;
                }
                y_1 = y;
            }

            //east side
            x_1 = w1 - dpw;
            // The east column is labelled after the whole main pass. Its west neighbour is column
            // 225, and it has no north-east neighbour. Its first sample has no north neighbours.
            x = w1;
            y_1 = 0;
            for (y = 1; y < h1; y += dph) {
                img.getRGB(rgbs, 0, 1, x, y, 1, 1);
                px = rgbs[0];
                tb = px & 0xFF;
                tg = (px >> 8) & 0xFF;
                tr = (px >> 16) & 0xFF;
                getHSL(HSL, tr, tg, tb);
                HSL_H = HSL[0];

                if (inHueRange(HSL_H, reqH0, reqH1)) {//check for color and constraints
                    int lb0 = lb[y][x_1];//0-west
                    int lb1 = lb[y_1][x_1];//1-north-west
                    int lb2 = lb[y_1][x];//2-north
                    int min0;
                    int min;
                    if (0 == lb0 && 0 == lb1 && 0 == lb2) {//no labelled neighbours: start a new label
                        //TODO: replace by a heap heirarchical to help union find algorithm
                        nextLb++;
                        lb[y][x] = nextLb;
                        Partition p = new Partition();
                        p.x2 = x;
                        p.x1 = x;
                        p.y2 = y;
                        p.y1 = y;
                        p.label = nextLb;
                        list.addElement(p);
                    } else {
                        if (0 == lb0) {
                            min0 = lb1;
                        } else if (0 == lb1) {
                            min0 = lb0;
                        } else {//both ok
                            min0 = lb0 < lb1 ? lb0 : lb1;
                        }

                        if (0 == min0) {
                            min = lb2;
                        } else if (0 == lb2) {
                            min = min0;
                        } else {//both ok
                            min = min0 < lb2 ? min0 : lb2;
                        }

                        lb[y][x] = min;
                        Partition p = (Partition) list.elementAt(min);
                        if (x < p.x1) {
                            p.x1 = x;
                        } else {
                            if (x > p.x2) {
                                p.x2 = x;
                            }
                        }
                        if (y < p.y1) {
                            p.y1 = y;
                        } else {
                            if (y > p.y2) {
                                p.y2 = y;
                            }
                        }
                        int parent = find(list, min);
                        int prnt;
                        //for neighbours check union or not
                        if (0 != lb0 && min != lb0) {
                            if (parent != (prnt = find(list, lb0))) {
                                union(list, parent, prnt);
                            }
                        }
                        if (0 != lb1 && min != lb1) {
                            if (parent != (prnt = find(list, lb1))) {
                                union(list, parent, prnt);
                            }
                        }
                        if (0 != lb2 && min != lb2) {
                            if (parent != (prnt = find(list, lb2))) {
                                union(list, parent, prnt);
                            }
                        }
                    }
                }
                y_1 = y;
            }

            // Roots go into partitions, and every other entry has its box folded into its root's
            // box. partitions holds the same objects, so a root added before its children are
            // folded still ends up with the full box.
            Enumeration elements = list.elements();
            while (elements.hasMoreElements()) {
                Partition p = (Partition) elements.nextElement();
                if (p.rank > 0) {//merge
                    //search for partition's parent ,if he is not me then merge me into him
                    int prnt = find(list, p.label);
                    Partition p1 = (Partition) list.elementAt(prnt);
                    if (p.x1 < p1.x1) {
                        p1.x1 = p.x1;
                    }
                    if (p.x2 > p1.x2) {
                        p1.x2 = p.x2;
                    }
                    if (p.y1 < p1.y1) {
                        p1.y1 = p.y1;
                    }
                    if (p.y2 > p1.y2) {
                        p1.y2 = p.y2;
                    }
                } else {
                    partitions.addElement(p);
                }
            }

            list.removeAllElements();
        } catch (Exception ex) {
            midlet.alert(ex.getMessage());
        }
    }
}
