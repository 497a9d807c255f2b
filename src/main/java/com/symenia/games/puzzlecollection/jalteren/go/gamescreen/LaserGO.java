/*
 * Holds one straight laser segment from point1 to point2 and turns it into a row of texture
 * placements for drawing. calculateVisual works out the segment's length and rounded angle. For a
 * segment not flagged prism, first portal or second portal, it also fills a fixed pool of 20 slots
 * with snapped cell positions, alternating texture angles and visibility flags, which the getters
 * hand out as live arrays. The points and flags must be set before calculateVisual runs, and any
 * slot it does not reach stays hidden.
 */
package com.symenia.games.puzzlecollection.jalteren.go.gamescreen;

import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Array;

public class LaserGO {
    private Vector2 point1;
    private Vector2 point2;
    private int initDirX;
    private int initDirY;
    private boolean glass;
    private boolean prism;
    private boolean firstPortal;
    private boolean secondPortal;
    private float length;
    private float angle;
    /**
     * This is half a cell diagonal, about 0.707: each step along a 45 degree segment moves 0.5 in
     * x and 0.5 in y, so two samples fall in every cell crossed.
     */
    private static final float laser_block_length =(float) Math.sqrt(Math.pow(.5,2) + Math.pow(.5,2));
    private Array<Vector2> normalLaserTexturePositions;
    private Array<Float> normalLaserTextureAngles;
    private Array<Boolean> normalLaserTextureVisible;
    /**
     * Each pair lists the angle for even-indexed samples first and for odd-indexed ones second;
     * types 1 and 2, like types 3 and 4, hold the same angles in swapped order.
     */
    private static final float[] type_1_angles = new float[]{ 0f, 180f};
    private static final float[] type_2_angles = new float[]{ 180f, 0f};
    private static final float[] type_3_angles = new float[]{90f, 270f };
    private static final float[] type_4_angles = new float[]{ 270f, 90f};

    public LaserGO(){
        point1 = new Vector2();
        point2 = new Vector2();
        normalLaserTexturePositions = new Array<Vector2>();
        normalLaserTextureAngles = new Array<Float>();
        normalLaserTextureVisible = new Array<Boolean>();
        // The slots are allocated once, and calculateVisual overwrites their contents in place
        // rather than adding elements.
        for(int i = 0; i < 20; i++){
            normalLaserTexturePositions.add(new Vector2());
            normalLaserTextureAngles.add(0f);
            normalLaserTextureVisible.add(false);
        }
    }

    public void calculateVisual(float boardX, float boardY){
        length = (float) Math.sqrt(Math.pow(point2.y - point1.y,2) + Math.pow(point2.x - point1.x,2));
        // atan2 gives radians, which are converted to degrees and rounded to a whole number, so
        // (0,0) to (1,1) gets 45; the later cosDeg and sinDeg calls use that rounded value.
        angle = Math.round(MathUtils.atan2(point2.y - point1.y, point2.x - point1.x)*MathUtils.radDeg);
        if(!prism && !firstPortal && !secondPortal) {
            // Every slot is hidden first so that samples left from a longer earlier segment are
            // not drawn.
            for(int i = 0; i < normalLaserTextureVisible.size; i++){
                normalLaserTextureVisible.set(i,false);
            }
            // Sampling starts half a step in, at the middle of the first block rather than at
            // point1.
            float currentLength = laser_block_length*.5f;
            int index = 0;
            float[] anglesForDiag = null;

            float diffX = point1.x - boardX;
            float diffY = point1.y - boardY;

            // the texture angles depend on the diagonal direction and on which grid line the start point lies
            boolean xIsInt = false;
            boolean yIsInt = false;
            // A start within 0.01 of a whole board unit counts as lying on that grid line, so an
            // offset of 3.005 is treated as 3.
            if(Math.abs(diffX - Math.round(diffX)) <= .01f){
                xIsInt = true;
            }
            if(Math.abs(diffY - Math.round(diffY)) <= .01f){
                yIsInt = true;
            }
            // The branches pick the angle pair from the segment's quadrant and from the grid line
            // the start lies on; a segment running up and right from a vertical grid line uses 90
            // then 270.
            if((point2.x > point1.x) && (point2.y > point1.y)) {
                if (xIsInt) {
                    anglesForDiag = type_3_angles;
                } else if(yIsInt) {
                    anglesForDiag = type_4_angles;
                }
            } else if((point2.x < point1.x) && (point2.y > point1.y)){
                if (xIsInt) {
                    anglesForDiag = type_1_angles;
                } else if(yIsInt) {
                    anglesForDiag = type_2_angles;
                }
            } else if((point2.x > point1.x) && (point2.y < point1.y)){
                if (xIsInt) {
                    anglesForDiag = type_2_angles;
                } else if(yIsInt) {
                    anglesForDiag = type_1_angles;
                }
            } else if((point2.x < point1.x) && (point2.y < point1.y)){
                if (xIsInt) {
                    anglesForDiag = type_4_angles;
                } else if(yIsInt) {
                    anglesForDiag = type_3_angles;
                }
            }

            // With the board origin and point1 at (0,0) and point2 at (2,2), the length is about
            // 2.828. Samples fall at distances 0.354, 1.061, 1.768 and 2.475, which are x and y
            // offsets of 0.25, 0.75, 1.25 and 1.75, giving four visible slots in cells 0, 0, 1 and
            // 1.
            while(currentLength < length){
                normalLaserTextureVisible.set(index,true);
                float xPos;
                float yPos;

                // snap the sample point to the board cell it lies in
                if(MathUtils.cosDeg(angle)*currentLength + point1.x - boardX >= 0){
                    xPos = (int)(MathUtils.cosDeg(angle)*currentLength + point1.x - boardX) + boardX;
                } else {
                    xPos = (int)(MathUtils.cosDeg(angle)*currentLength + point1.x - boardX) + boardX - 1;
                }
                if(MathUtils.sinDeg(angle)*currentLength + point1.y - boardY >= 0){
                    yPos = (int)(MathUtils.sinDeg(angle)*currentLength + point1.y - boardY) + boardY;
                } else {
                    yPos = (int)(MathUtils.sinDeg(angle)*currentLength + point1.y - boardY) + boardY - 1;
                }
                normalLaserTexturePositions.get(index).set(
                        xPos,
                        yPos
                );
                // Even-indexed samples take the pair's first angle and odd-indexed ones its
                // second.
                if(index%2==0){
                    normalLaserTextureAngles.set(index,anglesForDiag[0]);
                } else {
                    normalLaserTextureAngles.set(index,anglesForDiag[1]);
                }
                currentLength += laser_block_length;
                index++;
            }
        }
    }

    public Vector2 getPoint1() {
        return point1;
    }

    /**
     * The setters store the given vector itself, so later changes by the caller also move this
     * laser's endpoints.
     */
    public void setPoint1(Vector2 point1) {
        this.point1 = point1;
    }

    public Vector2 getPoint2() {
        return point2;
    }

    public void setPoint2(Vector2 point2) {
        this.point2 = point2;
    }

    public int getInitDirX() {
        return initDirX;
    }

    public void setInitDirX(int initDirX) {
        this.initDirX = initDirX;
    }

    public int getInitDirY() {
        return initDirY;
    }

    public void setInitDirY(int initDirY) {
        this.initDirY = initDirY;
    }

    public boolean isGlass() {
        return glass;
    }

    public void setGlass(boolean glass) {
        this.glass = glass;
    }

    public boolean isPrism() {
        return prism;
    }

    public void setPrism(boolean prism) {
        this.prism = prism;
    }

    public boolean isFirstPortal() {
        return firstPortal;
    }

    public void setFirstPortal(boolean firstPortal) {
        this.firstPortal = firstPortal;
    }

    public float getLength() {
        return length;
    }

    public float getAngle() {
        return angle;
    }

    public boolean isSecondPortal() {
        return secondPortal;
    }

    public void setSecondPortal(boolean secondPortal) {
        this.secondPortal = secondPortal;
    }

    public Array<Vector2> getNormalLaserTexturePositions() {
        return normalLaserTexturePositions;
    }

    public void setNormalLaserTexturePositions(Array<Vector2> normalLaserTexturePositions) {
        this.normalLaserTexturePositions = normalLaserTexturePositions;
    }

    public Array<Float> getNormalLaserTextureAngles() {
        return normalLaserTextureAngles;
    }

    public void setNormalLaserTextureAngles(Array<Float> normalLaserTextureAngles) {
        this.normalLaserTextureAngles = normalLaserTextureAngles;
    }

    public Array<Boolean> getNormalLaserTextureVisible() {
        return normalLaserTextureVisible;
    }

    public void setNormalLaserTextureVisible(Array<Boolean> normalLaserTextureVisible) {
        this.normalLaserTextureVisible = normalLaserTextureVisible;
    }
}
