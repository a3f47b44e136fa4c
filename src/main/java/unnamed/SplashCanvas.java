/*
 * Shows a splash image for about two seconds, then hands control to the game by calling back into
 * Midlet. The image resource is stored encrypted. readEncrypted builds a 16-byte password from two
 * entries of the string table. decrypt SHA-1 hashes a 7-byte header field with that password to
 * form an RC4 key, deciphers the body, and checks a SHA-1 digest over the header and plaintext
 * before returning the data. The RC4 and SHA-1 state lives in instance fields, so one decrypt must
 * finish before another hash or cipher use starts. The run loop also rewrites one entry of the
 * codes table on each frame.
 */
package unnamed;

import Engine.Midlet;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

public class SplashCanvas extends Canvas implements Runnable {

    private int frameDelay;// 每帧时间间隔
    private long duration;// 总显示时间
    private long elapsed;// 已显示时间
    public static MIDlet midlet;// 入口 MIDlet
    private Image splashImage;// 启动图片

    private byte headerTag = 0x02;
    /**
     * RC4 permutation plus its two indices, carried between crypt calls so the key stream
     * continues across them.
     */
    private final byte[] rc4State = new byte[256];
    private int rc4I;
    private int rc4J;
    /**
     * SHA-1 chaining values. byteCount counts processed bits (512 per block), and blockBuffer
     * holds up to 63 bytes that do not yet form a full block.
     */
    private int h0;
    private int h1;
    private int h2;
    private int h3;
    private int h4;
    private long byteCount;
    private int bufferLength;
    private byte[] blockBuffer;
    private int[] schedule;

    /**
     * RC4 key scheduling: the permutation starts as the identity and is shuffled with the key
     * bytes repeated cyclically, so with a 20-byte key, entry 25 uses key[5]. The key must be
     * non-empty.
     */
    private void initRc4(final byte[] key) {
        for (int i = 0; i < 256; i++) {
            rc4State[i] = (byte) i;
        }
        int j = 0;
        for (int k = 0; k < 256; k++) {
            j = j + rc4State[k] + key[k % key.length] & 0xFF;
            final byte tmp = rc4State[k];
            rc4State[k] = rc4State[j];
            rc4State[j] = tmp;
        }
        rc4I = 0;
        rc4J = 0;
    }

    /**
     * Produces one key-stream byte per input byte and XORs it in. Output may be the same array and
     * offset as input, because each byte is read before it is written.
     */
    private void crypt(final byte[] input, final int inputOffset, final byte[] output, final int outputOffset,
            final int length) {
        int i = rc4I;
        int j = rc4J;
        for (int k = 0; k < length; k++) {
            i = i + 1 & 0xFF;
            j = j + rc4State[i] & 0xFF;
            final byte tmp = rc4State[i];
            rc4State[i] = rc4State[j];
            rc4State[j] = tmp;
            final int keyStreamIndex = rc4State[i] + rc4State[j] & 0xFF;
            output[outputOffset + k] = (byte) (input[inputOffset + k] ^ rc4State[keyStreamIndex]);
        }
        rc4I = i;
        rc4J = j;
    }

    private void crypt(final byte[] data, final int offset, final int length) {
        this.crypt(data, offset, data, offset, length);
    }

    /**
     * Loads the SHA-1 initial values and fresh buffers. It must run before hashUpdate, because
     * finish nulls the buffers.
     */
    private void resetHash() {
        h0 = 0x67452301;
        h1 = 0xEFCDAB89;
        h2 = 0x98BADCFE;
        h3 = 0x10325476;
        h4 = 0;
        byteCount = 0L;
        bufferLength = 0;
        h4 = 0xC3D2E1F0;
        blockBuffer = new byte[64];
        schedule = new int[80];
    }

    /**
     * Completes any partly filled block first, hashes whole 64-byte blocks straight from data,
     * then buffers the rest. For example, 10 buffered bytes plus 100 new ones fill and hash one
     * block, leaving 46 bytes buffered.
     */
    private void hashUpdate(final byte[] data, final int offset, int length) {
        int i = offset;
        if (this.bufferLength > 0) {
            final int bufferSpace = 64 - this.bufferLength;
            if (length >= bufferSpace) {
                System.arraycopy(data, i, blockBuffer, this.bufferLength, bufferSpace);
                this.processBlock(blockBuffer, 0);
                this.bufferLength = 0;
                i += bufferSpace;
                length -= bufferSpace;
            }
        }
        while (length >= 64) {
            this.processBlock(data, i);
            i += 64;
            length -= 64;
        }
        System.arraycopy(data, i, blockBuffer, this.bufferLength, length);
        bufferLength += length;
    }

    private byte[] digest() {
        final byte[] result = new byte[20];
        this.finish(result, 0);
        return result;
    }

    /**
     * Pads with 0x80, zeros and the 64-bit bit count in the last 8 bytes. If 56 or more bytes were
     * buffered, the padding spills into an extra block. Afterwards the buffers are null, so a
     * second call only rewrites the stored digest.
     */
    private void finish(final byte[] output, final int offset) {
        if (blockBuffer != null) {
            int bufferIndex = bufferLength;
            // The count is taken before padding: processed block bits plus 8 per buffered byte.
            // For example, one full block and 3 bytes give 512 + 24 = 536.
            long bits = byteCount + (bufferIndex << 3);
            blockBuffer[bufferIndex++] = (byte) 0x80;

            if (bufferIndex > 56) {
                while (bufferIndex < 64) {
                    blockBuffer[bufferIndex++] = 0x00;
                }
                this.processBlock(blockBuffer, 0);
                bufferIndex = 0;
            }

            while (bufferIndex < 56) {
                blockBuffer[bufferIndex++] = 0x00;
            }
            writeInt(blockBuffer, 56, (int) (bits >> 32));
            writeInt(blockBuffer, 60, (int) bits);
            this.processBlock(blockBuffer, 0);
            blockBuffer = null;
            schedule = null;
        }
        writeInt(output, offset, h0);
        writeInt(output, offset + 4, h1);
        writeInt(output, offset + 8, h2);
        writeInt(output, offset + 12, h3);
        writeInt(output, offset + 16, h4);
    }

    /**
     * SHA-1 compression of one 64-byte block. It expands 16 big-endian words to 80, runs four
     * 20-round stages, each with its own mixing function and constant, and adds the result into
     * h0..h4.
     */
    private void processBlock(final byte[] block, int offset) {
        final int[] w = schedule;
        for (int t = 0; t < 16; t++) {
            w[t] = block[(offset++)] << 24 | (block[(offset++)] & 0xFF) << 16 | (block[(offset++)] & 0xFF) << 8
                    | block[(offset++)] & 0xFF;
        }
        for (int k = 16; k < 80; k++) {
            final int t = w[(k - 3)] ^ w[(k - 8)] ^ w[(k - 14)] ^ w[(k - 16)];
            w[k] = (t << 1 | t >>> 31);
        }
        int a = h0;
        int b = h1;
        int c = h2;
        int d = h3;
        int e = h4;
        int idx;
        for (idx = 0; idx < 20; idx++) {
            final int temp1 = (a << 5 | a >>> 27) + (b & c | (b ^ 0xFFFFFFFF) & d) + e + w[idx] + 1518500249;
            e = d;
            d = c;
            c = (b << 30 | b >>> 2);
            b = a;
            a = temp1;
        }
        for (; idx < 40; idx++) {
            final int temp2 = (a << 5 | a >>> 27) + (b ^ c ^ d) + e + w[idx] + 1859775393;
            e = d;
            d = c;
            c = (b << 30 | b >>> 2);
            b = a;
            a = temp2;
        }
        for (; idx < 60; idx++) {
            final int temp3 = (a << 5 | a >>> 27) + (b & c | b & d | c & d) + e + w[idx] - 1894007588;
            e = d;
            d = c;
            c = (b << 30 | b >>> 2);
            b = a;
            a = temp3;
        }
        for (; idx < 80; idx++) {
            final int temp4 = (a << 5 | a >>> 27) + (b ^ c ^ d) + e + w[idx] - 899497514;
            e = d;
            d = c;
            c = (b << 30 | b >>> 2);
            b = a;
            a = temp4;
        }
        h0 += a;
        h1 += b;
        h2 += c;
        h3 += d;
        h4 += e;
        // Counted in bits, matching the bit length that finish writes.
        byteCount += 512L;
    }

    /**
     * Big-endian: the most significant byte goes first.
     */
    private static void writeInt(final byte[] output, final int offset, final int value) {
        output[offset] = (byte) (value >>> 24);
        output[offset + 1] = (byte) (value >>> 16);
        output[offset + 2] = (byte) (value >>> 8);
        output[offset + 3] = (byte) value;
    }

    public SplashCanvas() {
    }

    // 构造函数，初始化 MIDlet 和显示面板
    public SplashCanvas(MIDlet midlet) {
        this.frameDelay = 50;// 每帧 50 毫秒
        this.duration = 2000L;// 总时长 2000 毫秒
        this.elapsed = 0L;// 初始已显示时间为 0
        SplashCanvas.midlet = midlet;// 入口 MIDlet
        this.loadSplash();// 加载启动图片资源
        this.setFullScreenMode(true);// 设置全屏模式
        Display.getDisplay(SplashCanvas.midlet).setCurrent(this);// 显示该Canvas
    }

    // 获取当前显示面板
    public static Displayable currentDisplayable() {
        // Returns null both when nothing is shown and when the splash itself is current, so
        // callers treat the splash as no screen.
        return (Display.getDisplay(SplashCanvas.midlet).getCurrent() == null) ? null
                : ((Display.getDisplay(SplashCanvas.midlet).getCurrent() instanceof SplashCanvas) ? null
                        : Display.getDisplay(SplashCanvas.midlet).getCurrent());
    }

    // 启动线程以执行动画
    public final void startThread() {
        // The splash loop runs on its own thread, so startApp returns at once.
        new Thread(this).start();
    }

    // 动画执行逻辑
    public final void run() {
        // A visible frame that takes no time adds 50, so 41 frames run before elapsed passes 2000.
        // While the canvas is hidden, elapsed does not advance.
        while (elapsed <= duration) {
            if (!this.isShown()) {
                try {
                    Thread.sleep(this.frameDelay);// 等一帧再看，免得空转读不到显示状态
                } catch (Exception ex0) {
                }
                continue;// 如果面板不可见，跳过当前帧
            }

            final long beginTime = System.currentTimeMillis();

            this.tickCodes();// 执行编码更新逻辑
            this.repaint();// 重绘 Canvas
            this.serviceRepaints();// 处理重绘请求

            int delay = (int) (System.currentTimeMillis() - beginTime);

            if (delay < frameDelay) {
                try {
                    Thread.sleep(this.frameDelay - delay);
                } catch (Exception ex0) {
                }
                // Only the sleep time is counted: a frame that took 20 ms sleeps 30 ms and adds
                // 30, so slow frames stretch the real display time.
                elapsed += (frameDelay - delay);
            } else {
                elapsed += this.frameDelay;
            }
        }
        this.onFinish();// 启动完成后执行后续操作

        // Exceptions from launch, such as midlet not being a Midlet, are dropped.
        try {
            this.launch();// 游戏启动逻辑
        } catch (Exception ex) {
        }
    }

    // 完成后执行的方法
    private final void onFinish() {

    }

    /**
     * Any failure here destroys the MIDlet, including null data from readEncrypted, which fails at
     * data.length.
     */
    private final void loadSplash() {
        try {

            final String jchar = unscramble("");

            // The resource is looked up through the String class, using the name unscrambled from
            // the first table entry.
            byte[] data = readEncrypted(jchar.getClass().getResourceAsStream(unscramble(strings[0])));
            this.splashImage = Image.createImage(data, 0, data.length);

           
        } catch (Exception e) {
            e.printStackTrace();
            midlet.notifyDestroyed();
        }
    }

    /**
     * Reads the whole stream in 1 KB chunks, then decrypts it. Any exception, including a failed
     * decrypt check, yields null. The password takes 8 bytes from each of two unscrambled table
     * entries, which must encode to at least 8 bytes each.
     */
    public final byte[] readEncrypted(final InputStream is) {

        byte[] buff = new byte[1024];
        int ret_read = -1;
        try {
            ByteArrayOutputStream bout = new ByteArrayOutputStream();
            while ((ret_read = is.read(buff)) > 0) {
                bout.write(buff, 0, ret_read);
            }
            is.close();

            byte[] pwd = new byte[16];
            System.arraycopy(this.unscramble(SplashCanvas.strings[2]).getBytes(), 0, pwd, 0, 8);
            System.arraycopy(this.unscramble(SplashCanvas.strings[1]).getBytes(), 0, pwd, 8, 8);
            return decrypt(pwd, bout.toByteArray());

        } catch (Exception e) {
            return null;
        }
    }

    // 处理编码更新逻辑
    private final void tickCodes() {
        // Each frame replaces one codes entry with its low 16 bits minus 1, because unscramble
        // XORs the first char with 0. The index keeps rising past the table end, and this guard
        // ignores it.
        if (codeIndex < codes.length) {
            char jchar = unscramble((char) SplashCanvas.codes[codeIndex] + "").charAt(0);
            SplashCanvas.codes[codeIndex] = jchar;
        }
        codeIndex++;
    }

    // 游戏启动逻辑
    public final void launch() throws Exception {
        // Binds the static instance, then shows the game canvas. The cast fails for any other
        // MIDlet class.
        final Midlet game = (Midlet) midlet;
        game.attachMidlet();
        game.startGame();
    }

    protected final void paint(final Graphics g) {
        g.setColor(0);
        g.fillRect(0, 0, this.getWidth(), this.getHeight());
        g.setColor(16777215);
        if (splashImage != null) {
            g.drawImage(splashImage, this.getWidth() / 2, this.getHeight() / 2, Graphics.HCENTER | Graphics.VCENTER);
        }
    }

    /**
     * The input is a tag byte, then 7 bytes hashed with the password into the RC4 key, then
     * ciphertext. The ciphertext holds a 4-byte length, a 4-byte -1 marker, the data, and a
     * 20-byte SHA-1 digest of the first 8 input bytes plus everything before the digest. For 100
     * input bytes, payload is 92 bytes, the digest sits at payload[72..91], and 64 data bytes are
     * copied from payload[8].
     */
    private final byte[] decrypt(final byte[] password, final byte[] encrypted) {
        final int encryptedLength = encrypted.length;
        // 36 is the smallest valid size: 8 header bytes, 8 length and marker bytes, and 20 digest
        // bytes.
        if (encryptedLength < 36 || encrypted[0] != headerTag) {
            throw new IllegalArgumentException();
        }
        this.resetHash();
        this.hashUpdate(encrypted, 1, 7);
        this.hashUpdate(password, 0, password.length);
        this.initRc4(this.digest());
        final byte[] payload = new byte[encryptedLength - 8];
        this.crypt(encrypted, 8, payload, 0, encryptedLength - 8);
        this.resetHash();
        this.hashUpdate(encrypted, 0, 8);
        this.hashUpdate(payload, 0, encryptedLength - 28);
        final byte[] digest = this.digest();
        for (int i = 0; i < 20; ++i) {
            if (digest[i] != payload[encryptedLength - 28 + i]) {
                throw new IllegalArgumentException();
            }
        }
        final int plainLen = readInt(payload, 0);
        final int plainCheck = readInt(payload, 4);
        final byte[] result = new byte[plainLen];
        if (plainCheck != -1) {
            throw new IllegalArgumentException();
        }
        System.arraycopy(payload, 8, result, 0, encryptedLength - 36);
        return result;
    }

    private static int readInt(final byte[] data, final int offset) {
        return (data[offset] & 0xFF) << 24 | (data[offset + 1] & 0xFF) << 16 | (data[offset + 2] & 0xFF) << 8
                | (data[offset + 3] & 0xFF);
    }

    // 解码数组，对编码进行解密处理
    public static int[] codes = new int[20];
    private static String[] strings;
    private int codeIndex = 0;

    static {
        codes = new int[] { 1394170515, -1869099810, -1036531098, -1036531098, 532494687, 1519597243, 944635351,
                1061740751, 918247353, 944635351, -523282881, 352821413, 1765423757, -1825129641, 1171127616, 1839106436,
                2065066298, -289261622, 1171127616, 976915733 };
        // 初始化字符串表
        final String[] decoded = new String[3];
        decoded[0] = xorDecode("\000\015\134\075\104\034\012\125\055");
        System.out.println("good");
        decoded[1] = xorDecode("\133\017\165\005\172\140\051\141");
        System.out.println("good");
        decoded[2] = xorDecode("\010\003\126\031\015\141\001\104");
        System.out.println("good");
        strings = decoded;
    }

    // 按 5 字节循环密钥逐字符异或
    private static String xorDecode(final String str) {
        final char[] chars = str.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 48;
                    break;
                case 1:
                    key = 105;
                    break;
                case 2:
                    key = 50;
                    break;
                case 3:
                    key = 80;
                    break;
                default:
                    key = 53;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars);
    }

    /**
     * Subtracts 1 from each char and XORs it with its position, and the counter wraps at 65536.
     * For example, "Bd" gives 'A' (65 ^ 0) and 'b' (99 ^ 1).
     */
    public static String unscramble(String str) {

        char[] chars = new char[str.length()];
        str.getChars(0, str.length(), chars, 0);
        char b = 0;

        for (int i = 0; i < chars.length; i++) {

            int code = chars[i] - 1;

            chars[i] = (char) (code ^ b++); // 按顺序每次加一，模 65536

        }

        str = new String(chars);
        return str;
    }

}
