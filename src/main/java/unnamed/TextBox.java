/*
 * Credits screen that wraps a fixed text into lines and scrolls it upward until no line is left in
 * view, then waits for a confirm key to return to the title screen. update and paint share a small
 * state machine: states 0 and 1 prepare the text over two updates, state 2 scrolls, and paint
 * moves to state 3 once drawLines finds nothing to draw. tick is advanced in paint and read in
 * update, so the scrolling speed depends on the paint rate.
 */
package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

public final class TextBox extends BaseScreen {

    public short tick;

    public byte state;

    private String text;

    private int[] lineStart;

    private int[] lineLength;

    private int lineCount;

    private int scrollOffset;

    private int scrollStep = 5;
    public final void init() {
        state = 0;
        try {
            tick = 0;
        } catch (Exception ex) {
            System.out.println("over=" + ex);// 异常信息输出
        }
    }

    public final void release() {
        clearText();
    }

    public final void paint(Graphics g) {

        this.tick++;
        final int width = 176;
        final int height = 204;
        g.setClip(0, 0, width, height);
        g.setColor(0);
        g.fillRect(0, 0, width, height);
        switch (state) {
            case 2:
                if (!drawLines(g, true)) {
                    state = 3;
                    return;
                }
                break;
            case 3:
                g.setColor(255, 255, 255);
                g.drawString("", width / 2, 93, Graphics.TOP | Graphics.HCENTER);
                g.drawString("", width / 2, 184, Graphics.TOP | Graphics.HCENTER);
                break;
            default:
                break;
        }
    }

    public final void update() {
        switch (state) {
            case 0:
                state = 1;
                return;
            case 1:
                wrapText(this.labels[1]);
                state = 2;
                return;
            case 2:

                // Scrolls 5 pixels only when the paint counter is even.
                if (tick % 2 == 0) {
                    scrollOffset += scrollStep;
                }

                break;
            default:
                break;
        }
    }
    /**
     * Only state 3 reacts, to FIRE or game action 22: it frees the text and switches to the title
     * screen.
     */
    public final void keyPressed(int keyCode) {
        switch (super.toGameAction(keyCode)) {
            case Canvas.FIRE:
            case 22:
                switch (state) {
                    case 0:
                        return;
                    case 2:
                        return;
                    case 3:
                        clearText();
                        super.canvas.switchTo(super.canvas.titleScreen);
                        return;
                    default:
                        return;
                }
                
            default:
                break;
        }
    }
    /**
     * Splits s into at most 100 lines no wider than 176 pixels. A newline ends a line and is
     * dropped, while a char that would overflow starts the next line without being consumed. A tab
     * is kept in the line and marks it for centering. For example, tab, A, B, newline, C gives two
     * lines: tab A B, and C.
     */
    private void wrapText(String s) {
        boolean skipBreakChar = false;
        int i = 0;
        int j = 0;
        text = s;
        lineStart = new int[100];// 临时数组，足够多行
        lineLength = new int[100];
        int k = 0;
        int charWidth = 0;
        int lineWidth = 0;
        while (k < text.length()) {

            boolean breakLine = false;

            if (s.charAt(k) == '\t') {
                // 如果是制表符，设置标志，不换行
                skipBreakChar = true;
            } else if (s.charAt(k) == '\n') {
                // 如果是换行符，换行处理并设置标志
                breakLine = true;
                skipBreakChar = true;
            } else {
                charWidth = GameCanvas.font.charWidth(s.charAt(k));

                if (lineWidth + charWidth > 176) {
                    breakLine = true;
                    skipBreakChar = false;  // 当前行超出宽度，换行
                }

            }

            if (breakLine) {
                lineStart[j] = i;  // 记录当前行的起始位置
                lineLength[j] = k - i;  // 记录当前行的长度

                i = k += ((skipBreakChar) ? 1 : 0);  // 移动起始点，根据制表符或换行符进行调整
                lineWidth = 0;  // 重置当前行的宽度
                j++;  // 准备下一行
            } else {
                // 如果没有超出宽度，更新当前行宽度
                lineWidth += charWidth;
                k++;  // 继续遍历下一个字符
            }
        }
        // Keeps the text after the last break, which the loop never records.
        if (i < s.length()) {
            lineStart[j] = i;  // 设置当前行的起始位置
            lineLength[j] = s.length() - i;  // 设置当前行的长度
            j++;  // 准备下一行
        }

        lineCount = j;  // 行数更新为计数后的值
        scrollOffset = -163; // 设置滚动偏移值
    }

    /**
     * Draws the lines that fall inside a 176 by 164 window at y 20, spaced 21 pixels apart. It
     * returns false once scrolling has moved past the last line, which makes paint end the
     * credits.
     */
    private boolean drawLines(Graphics g, boolean keepBackground) {

        g.setFont(GameCanvas.font);
        int rectWidth = 176;
        int rectHeight = 164;

        int lineHeight = 21;
 
        int rectX = 0;
        int rectY = 20;
        g.setClip(rectX, rectY, rectWidth, rectHeight);

        if (!keepBackground) {
            g.setColor(0);
            g.fillRect(rectX, rectY, rectWidth, rectHeight);
        }

        int startLine = 0;
        int y = 0;// Y OFFSET OF EACH LINE
        int linesToDraw = 0;// LINES TO DRAW

        // Negative offset: the text starts y pixels below the window top. For example, offset -163
        // gives y 163 and (164 - 163 + 20) / 21 = 1 line.
        if (scrollOffset < 0) {
            startLine = 0;
            y = -scrollOffset;
            linesToDraw = (rectHeight - y + lineHeight - 1) / lineHeight;

        } else {
            // Positive offset: skip whole lines and shift up by the remainder. For example, offset
            // 50 gives startLine 2, y -8, and 191 / 21 = 9 lines.
            startLine = scrollOffset / lineHeight;
            y = -(scrollOffset % lineHeight);
            linesToDraw = (rectHeight + scrollOffset % lineHeight - 1 + lineHeight - 1) / lineHeight;

        }

        // Clamps so no index passes lineCount. Once startLine reaches lineCount, linesToDraw is
        // zero or less.
        int remain = linesToDraw + startLine - lineCount;

        if (remain > 0) {
            linesToDraw -= remain;
        }

        for (int l = 0; l < linesToDraw; l++) {
            String s = text.substring(lineStart[l + startLine], lineStart[l + startLine] + lineLength[l + startLine]);
            int x = 0;
            // A line that begins with a tab is centered, with its width measured before the tab is
            // removed.
            if (s.length() > 0 && s.charAt(0) == '\t') {

                x = (rectWidth - GameCanvas.font.stringWidth(s)) / 2;
                s = s.substring(1, s.length());
            }

            g.setColor(0);// SHADOW
            g.drawString(s, x + 1, (y + rectY) + 1, Graphics.TOP | Graphics.LEFT);
            g.setColor(255, 255, 255);
            g.drawString(s, x, y + rectY, Graphics.TOP | Graphics.LEFT);
            y += lineHeight;
        }

        if (linesToDraw > 0) {
            return true;
        }
        return false;
    }

    private void clearText() {
        text = null;
        lineStart = null;
        lineLength = null;
    }

    public static final String[] labels;

    static {
        labels = new String[] { "", "\t—— 剧终 ——\n\t剧本\n\t小城故事组\n\t程序\n\t小城故事组\n\t美术与音乐\n\t暂缺\n\t谢谢观看" };
    }

    
 

    /**
     * Plays sound 1 through the shared canvas player when this screen is shown, and hide stops it.
     * Both skip a missing player.
     */
    public final void show() {
        if (super.canvas.soundPlayer != null) {
            super.canvas.soundPlayer.play(1, -1);
        }
    }

    public final void hide() {
        if (super.canvas.soundPlayer != null) {
            super.canvas.soundPlayer.stopPlayer();
        }
    }

}
