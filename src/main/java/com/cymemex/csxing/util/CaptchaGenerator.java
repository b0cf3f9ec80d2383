/*
 * Draws an image captcha on a 200x60 white bitmap: four random characters, or a given string, each
 * in a random color, boldness and skew, with a random offset, then five random lines over them.
 * The code drawn is kept so getCode can compare user input later. One shared instance comes from
 * getInstance, so the code kept is always from the most recent bitmap.
 */
package com.cymemex.csxing.util;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import java.util.Random;

public class CaptchaGenerator {
    /**
     * Holds 46 characters; the digits 0, 1, 6 and 9 and several letters do not appear, so a
     * generated code never contains them.
     */
    private static final char[] charSet = new char[]{
            '2', '3', '4', '5', '7', '8',
            'a', 'd', 'e', 'f', 'g', 'h', 'j', 'k', 'm', 'n', 'p', 'r', 's', 'u', 'v', 'w', 'x', 'y', 'z',
            'A', 'B', 'D', 'E', 'F', 'H', 'J', 'K', 'M', 'N', 'P', 'Q', 'R', 'S', 'T', 'U', 'V', 'W', 'X', 'Y', 'Z'
    };
    private int width = 200; // 图片宽
    private int height = 60;  // 图片高
    private int charSpacingMin = 10; // 字符最小间距
    private int charSpacingRange = 15; // 字符间距浮动范围
    private int baseY = 15; // 字符基线
    private int yRange = 20;    // 基线垂直浮动范围
    private int codeLength = 4;    // 验证码字符数
    private int lineCount = 5;    // 干扰线条数量
    private int textSize = 25;    // 字体大小
    /**
     * cursorX adds 10 to 24 px for each character, starting from 0, so four characters end at most
     * at x = 96. cursorY is the baseline, from 15 to 34 px.
     */
    private int cursorX;
    private int cursorY;
    private Random random = new Random();

    private String code; //验证码

    private static CaptchaGenerator instance;


    // 生成验证码字符串
    private String generateCode() {

        StringBuilder code = new StringBuilder();
        for (int i = 0; i < codeLength; ++i) {
            code.append(charSet[random.nextInt(charSet.length)]);
        }
        return code.toString();
    }

    private void drawNoiseLine(Canvas cvs, Paint paint) {

        int color = randomColor();
        int startX = random.nextInt(width);
        int startY = random.nextInt(height);
        int endX = random.nextInt(width);
        int endY = random.nextInt(height);
        float strokeWidth = 1.0f; // px
        paint.setStrokeWidth(strokeWidth);
        paint.setColor(color);
        cvs.drawLine(startX, startY, endX, endY, paint);
    }

    private int randomColor(int div) {

        // div scales each channel down. For example, div 2 maps a draw of 255 to 127, which gives
        // darker colors; div 1 keeps the full 0 to 255 range.
        int r = random.nextInt(256) / div;
        int g = random.nextInt(256) / div;
        int b = random.nextInt(256) / div;
        return Color.rgb(r, g, b);
    }

    private int randomColor() {
        return randomColor(1);
    }

    /**
     * 随机移动字符位置
     */

    private void advanceCursor() {
        // 水平方向随机
        cursorX += charSpacingMin + random.nextInt(charSpacingRange);
        // 垂直方向随机
        cursorY = baseY + random.nextInt(yRange);
    }

    private void setRandomTextStyle(Paint paint) {

        //随机颜色
        paint.setColor(randomColor());

        //随机风格
        paint.setFakeBoldText(random.nextBoolean());

        //随机倾斜
        float skewX = random.nextInt(11) / 10f;
        // The skew magnitude is 0.0 to 1.0 in steps of 0.1, and its sign is flipped half the time.
        skewX = !random.nextBoolean() ? -skewX : skewX;
        paint.setTextSkewX(skewX);
    }

    /**
     * 生成验证码图片，codeStr为空时随机生成验证码
     *
     * @param codeStr
     * @return
     */
    public Bitmap createCaptchaBitmap(String codeStr) {
        // Reset on each call, otherwise characters would keep moving right from the previous
        // bitmap.
        cursorX = 0;
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        //canvas上作画
        Canvas canvas = new Canvas(bitmap);

        // A null or empty argument makes a fresh random code of codeLength characters; any other
        // string is drawn as given, at whatever length.
        if (StringUtils2.isEmpty(codeStr)) {
            code = generateCode();
        } else {
            code = codeStr;
        }

        canvas.drawColor(Color.WHITE); //设置背景颜色

        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setTextSize(textSize);

        // 画每一个字符
        for (int i = 0; i < code.length(); ++i) {

            setRandomTextStyle(paint);
            advanceCursor();
            // The y passed to drawText is the text baseline, so glyphs rise above cursorY.
            canvas.drawText("" + code.charAt(i), cursorX, cursorY, paint);
        }
        // 画几条干扰线
        for (int i = 0; i < lineCount; ++i) {
            drawNoiseLine(canvas, paint);
        }

        canvas.save();
        canvas.restore();
        return bitmap;
    }


    /**
     * Created lazily on first use; every later call returns the same object and its last code.
     */
    public static CaptchaGenerator getInstance() {
        if (null == instance) {
            instance = new CaptchaGenerator();
        }
        return instance;
    }

    /**
     * Returns null until createCaptchaBitmap has run once.
     */
    public String getCode() {
        return this.code;
    }

}
