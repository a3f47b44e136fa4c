/*
 * Draws image regions on a Graphics. A SpriteView instance holds one image and a source rectangle,
 * and draws that rectangle with its frame value passed as the drawRegion transform. The static
 * helpers draw a clipped sub-image or a widening run of horizontal lines. Each path that changes
 * the clip restores the caller's clip afterwards.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class SpriteView {// Image Frame

    private Image image;// frame 对应的图片
    private ImageRegion region;// 该 Frame 对应的图片区域
    public int frame = 0;
    private int savedClipX;
    private int savedClipY;
    private int savedClipHeight;
    private int savedClipWidth;

    public static SpriteView create(final Image image, final int x, final int y, final int width, final int height) {
        final SpriteView spriteView = new SpriteView();
        spriteView.init(image, x, y, width, height);
        return spriteView;
    }

    private void init(final Image image, final int x, final int y, final int width, final int height) {
        this.image = image;
        (this.region = new ImageRegion()).set(x, y, width, height);
    }

    /**
     * Does nothing until create has supplied an image. frame is passed straight through as the
     * transform, so it must be a valid Sprite transform constant.
     */
    public final void draw(final Graphics graphics, final int x, final int y) {
        if (this.image == null) {
            return;
        }
        this.savedClipX = graphics.getClipX();
        this.savedClipY = graphics.getClipY();
        this.savedClipHeight = graphics.getClipHeight();
        this.savedClipWidth = graphics.getClipWidth();
        graphics.drawRegion(this.image, this.region.x, this.region.y, this.region.width, this.region.height,
                this.frame, x, y, Graphics.TOP | Graphics.LEFT);
        graphics.setClip(this.savedClipX, this.savedClipY, this.savedClipWidth, this.savedClipHeight);
    }

    private static void drawImageFrame(final Graphics graphics, final Image image, final int x, final int y,
            final int transform) {
        if (transform == 0) {
            graphics.drawImage(image, x, y, Graphics.TOP | Graphics.LEFT);
            return;
        }
        graphics.drawRegion(image, 0, 0, image.getWidth(), image.getHeight(), transform, x, y, Graphics.TOP | Graphics.LEFT);
    }

    public static void drawImage(final Graphics graphics, final Image image, final int x, final int y, final int srcX,
            final int srcY, final int width, final int height) {
        drawImageClipped(graphics, image, x, y, srcX, srcY, width, height, 0);
    }

    /**
     * Clips to the destination rectangle and draws the whole image shifted back by srcX and srcY,
     * so only that part shows. For example, srcX 32 and srcY 16 drawn at (10,20) put the image
     * origin at (-22,4). setClip replaces the old clip rather than intersecting it.
     */
    private static void drawImageClipped(final Graphics graphics, final Image image, final int x, final int y,
            final int srcX, final int srcY, final int width, final int height, final int transform) {
        if (image == null) {
            return;
        }
        final int clipX = graphics.getClipX();
        final int clipY = graphics.getClipY();
        final int clipWidth = graphics.getClipWidth();
        final int clipHeight = graphics.getClipHeight();
        graphics.setClip(x, y, width, height);
        drawImageFrame(graphics, image, x - srcX, y - srcY, transform);
        graphics.setClip(clipX, clipY, clipWidth, clipHeight);
    }

    /**
     * Each row draws from x to x + i while x moves left by 1 and i grows by 2, so each line is one
     * pixel longer on both sides than the last. Direction 2 steps upward, and any other value
     * steps downward. With maxWidth 4, the rows are 1, 3 and 5 pixels wide before i exceeds the
     * limit.
     */
    public static void drawStripedLine(final Graphics graphics, int x, int y, final int maxWidth, final int maxRows,
            final int direction) {
        int row = 0;
        int step = 1;
        int i = 0;
        if (direction == 2) {
            step = -1;
        }
        while (i <= maxWidth && row <= maxRows) {
            graphics.drawLine(x, y, x + i, y);
            --x;
            i += 2;
            y += step;
            ++row;
        }
    }
}
