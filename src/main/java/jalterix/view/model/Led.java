/*
 * Models one LED on a device picture and paints it with one of six icons taken from a map by fixed
 * keys. recalPos must run before draw to fill the four rotated positions; otherwise paintX and
 * paintY stay zero. Each draw without an explicit colour asks getColor, whose FLASH and SYNC
 * states toggle a shared flag, so repeated paints blink.
 */
package jalterix.view.model;

import jalterix.SAFTE.SAFTECode;
import jalterix.SAFTE.SAFTEDevice;

import java.awt.Graphics2D;
import java.util.HashMap;

import javax.swing.ImageIcon;

public class Led {
    //Constants
    private boolean on = true;
    /**
     * Image side in pixels; recalPos subtracts half to centre on (x, y) and draw uses it as width
     * and height, so set it before recalPos.
     */
    public int SIZE = 4;
    public static final int OFFLED = 0;
    public static final int GREEN = 1;
    public static final int AMBER = 2;
    public static final int RED = 3;
    public static final int YELLOW = 4;
    public static final int WHITE = 5;
    /**
     * Status codes for status; they reuse the values of the colour codes above but belong to a
     * different field.
     */
    public static final int OFF = 0;
    public static final int ON = 1;
    public static final int FLASH = 2;
    public static final int SYNC = 3;

    //led images
    public ImageIcon GreenLedImage;
    public ImageIcon RedLedImage;
    public ImageIcon AmberLedImage;
    public ImageIcon YellowLedImage;
    public ImageIcon WhiteLedImage;
    public ImageIcon OffLedImage;

    public SAFTEDevice device;
    public String name;
    public int status;
    public int color;
    public int x;
    public int y;
    public int paintX[] = new int[4];
    public int paintY[] = new int[4];
    public int radius;
    public int type;

    HashMap ledMap;

    public Led(HashMap iconMap, int type) {
        this.ledMap = iconMap;
        this.type = type;
        jbInit();
    }

    private void jbInit() {
        // A key missing from the map leaves that image null, and draw then paints nothing for that
        // colour.
        GreenLedImage = (ImageIcon) ledMap.get(new String("ledGreen"));
        RedLedImage = (ImageIcon) ledMap.get(new String("ledRed"));
        AmberLedImage = (ImageIcon) ledMap.get(new String("ledAmber"));
        YellowLedImage = (ImageIcon) ledMap.get(new String("ledYellow"));
        WhiteLedImage = (ImageIcon) ledMap.get(new String("ledWhite"));
        OffLedImage = (ImageIcon) ledMap.get(new String("ledOff"));
    }
    public void setDevice(SAFTEDevice device){
        this.device = device;
    }

    /**
     * Computes the paint position of the led for each of the four rotations.
     */
    public void recalPos(int cWidth, int cHeight, boolean trans){
        // With x 10, y 20, cWidth 100, cHeight 50 and SIZE 4, step 0 is (8, 18) in both branches.
        // With trans, steps 1 to 3 are (18, 88), (88, 28) and (28, 8). Without trans, steps 1 and
        // 3 swap to (28, 8) and (18, 88).
        if(trans){
            this.paintX[0] = this.x - SIZE/2;
            this.paintY[0] = this.y - SIZE/2;
            this.paintX[1] = this.y - SIZE/2;
            this.paintY[1] = cWidth - this.x - SIZE/2;
            this.paintX[2] = cWidth - this.x - SIZE/2;
            this.paintY[2] = cHeight - this.y - SIZE/2;
            this.paintX[3] = cHeight - this.y - SIZE/2;
            this.paintY[3] = this.x - SIZE/2;
        }
        else{
            this.paintX[0] = this.x - SIZE/2;
            this.paintY[0] = this.y - SIZE/2;
            this.paintX[1] = cHeight - this.y - SIZE/2;
            this.paintY[1] = this.x - SIZE/2;
            this.paintX[2] = cWidth - this.x - SIZE/2;
            this.paintY[2] = cHeight - this.y - SIZE/2;
            this.paintX[3] = this.y - SIZE/2;
            this.paintY[3] = cWidth - this.x - SIZE/2;
        }
    }

    public int getColor(){
        // Any status other than OFF, ON and FLASH takes the SYNC path.
        if(this.status==OFF)
            return OFFLED;
        else if (this.status==ON)
            return this.color;
        else if (this.status==FLASH)
            if (this.on){
                this.on = false;
                return this.color;
            }
            else{
                this.on = true;
                return OFFLED;
            }
        else{
            // SYNC alternates between amber and green
            if (this.on){
                this.on = false;
                return AMBER;
            }
            else{
                this.on = true;
                return GREEN;
            }
        }
    }

    public void draw(Graphics2D g, int rot, int PaintX, int PaintY) {
        // Each call advances the blink phase; the five-argument overload does not.
        int curcolor = this.getColor();
        draw(g, rot, PaintX, PaintY, curcolor);
    }

    public void draw(Graphics2D g, int rot, int PaintX, int PaintY, int curcolor) {
        ImageIcon ledImage = null;
        switch (curcolor) {
                case OFFLED:
                    ledImage = OffLedImage;
                    break;
                case GREEN:
                    ledImage = GreenLedImage;
                    break;
                case AMBER:
                    ledImage = AmberLedImage;
                    break;
                case RED:
                    ledImage = RedLedImage;
                    break;
                case YELLOW:
                    ledImage = YellowLedImage;
                    break;
                case WHITE:
                    ledImage = WhiteLedImage;
                    break;
              }
        try{
            // A rot outside 0 to 3 or a null image throws inside this try and is swallowed, so
            // nothing is drawn.
            g.drawImage(ledImage.getImage(), PaintX+this.paintX[rot], PaintY+this.paintY[rot], this.SIZE, this.SIZE, null);
        }catch(Exception e){
        }
    }

    public String toString(){
        return SAFTECode.SAFTESTRING[this.type];
    }

}
