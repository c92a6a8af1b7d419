/*
 * Draws a circular progress gauge: a base ring, a clockwise arc from twelve o'clock sized by the
 * value passed to setProgress, a rounded cap at the arc's end, the percentage as a whole part plus
 * one decimal, and two thin shaded rings for depth. setProgress stores the value and its digits in
 * shared fields and requests a redraw. onDraw reads those fields and the styled attributes loaded
 * in the constructor. One Paint object is reconfigured step by step during each draw.
 */
package com.fentetix.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;

import com.fentetix.R;

public class RoundProgressBar extends View{
	/**
	 * One rectangle is reused as the bounds for the arc, the end cap and both shading rings, and
	 * each step overwrites all four edges before drawing.
	 */
	private RectF oval = new RectF();
    private Paint paint;
    private int roundColor;
    private int roundProgressColor;
    private int numberColor;
    private int shaderColor;
    private int textColor;
    private float textSize;
    private int max;//进度的最大值
    private int progress;//进度值
    /**
     * Holds the exact value last passed to setProgress, capped at max, and sets the arc length,
     * while progress and oneDecimal hold only its digits for the text.
     */
    private float percentFloat;//回信率小数
    private int oneDecimal;
    private float angle;
    private boolean textIsDisplayable;
    
    private float roundWidth;//画笔宽度
    private float numberSize;
    private int centre;//中心点
    private float radius;//半径
    private float textProgressWidth;
    private float textWidth;
    
    /**
     * Both gradients are created on the first draw from that draw's centre and colours, and are
     * reused on later draws.
     */
    private LinearGradient lgUp;
    private LinearGradient lgDown;
    
    public RoundProgressBar(Context context) {
		this(context,null);
	}
    
    public RoundProgressBar(Context context, AttributeSet attrs) {
    	this(context,attrs,0);
    }
	
    public RoundProgressBar(Context context, AttributeSet attrs, int defStyle) {
	    super(context,attrs,defStyle);
	    paint = new Paint();
	    
	    // Attributes are read by position in the styleable array, so indices 0 to 9 must match the
	    // order of the attributes in that declaration.
	    TypedArray mTypedArray = context.obtainStyledAttributes(attrs, R.styleable.RoundProgressBar);
	    
        roundColor = mTypedArray.getColor(0, 0xFFFF0000);
        roundProgressColor = mTypedArray.getColor(1, 0xFF00FF00);
        numberColor = mTypedArray.getColor(3, 0xff000000);
        numberSize = mTypedArray.getDimension(4, 15);
        textColor = mTypedArray.getColor(5, 0xFF00FF00);
        textSize = mTypedArray.getDimension(6, 15);
        roundWidth =  mTypedArray.getDimension(2, 5);
        max = mTypedArray.getInteger(7, 100);
        textIsDisplayable = mTypedArray.getBoolean(8, true);
        shaderColor = mTypedArray.getColor(9, 0xFF888888);
        mTypedArray.recycle();
    }

    @Override
    protected void onDraw(Canvas canvas) {       //在onDraw中完成画图
        super.onDraw(canvas);

        /**
         * 画最外层的大圆环
         */
        centre = getWidth()/2; //获取圆心的x坐标
        // The stroke is centred on the radius, so half the ring width is subtracted to keep it
        // inside the view; a width of 200 with roundWidth 10 gives centre 100 and radius 95, and
        // the stroke spans 90 to 100.
        radius = (float) (centre - roundWidth/2); //圆环的半径
        paint.setColor(roundColor); //设置圆环的颜色  
        paint.setStyle(Paint.Style.STROKE); //设置空心  
        paint.setStrokeWidth(roundWidth); //设置圆环的宽度  
        paint.setAntiAlias(true);  //消除锯齿  
        
        canvas.drawCircle(centre, centre, radius, paint);  //画出圆环
        
        paint.setStrokeWidth(0);
        paint.setColor(numberColor);
        paint.setTextSize(numberSize);
        // The whole part is measured at full size and the ".d%" suffix at 0.6 times that size, and
        // their sum is used to centre both pieces as one string.
        textProgressWidth = paint.measureText(String.valueOf(progress)); //测量字体宽度，需要居中显示
        
        paint.setTextSize(numberSize*0.6f);
        textWidth = textProgressWidth + paint.measureText("." + String.valueOf(oneDecimal) + "%");
        
        if(textIsDisplayable && percentFloat >= 0){
        	paint.setTextSize(numberSize);
        	// Both number pieces share one baseline; with numberSize 15 and textSize 15 it is
        	// centre + (15 + 15 - 14)/2 - 15, which is centre - 7, and the caption below sits at
        	// centre + 15.
        	canvas.drawText(String.valueOf(progress), centre -textWidth/2, centre + (numberSize + textSize - 14)/2 - textSize, paint);
            
            paint.setTextSize(numberSize*0.6f);
            canvas.drawText("." + String.valueOf(oneDecimal) + "%", centre - textWidth/2 + textProgressWidth, centre + (numberSize + textSize - 14)/2 - textSize, paint);
            
            paint.setColor(textColor); 
            paint.setTextSize(textSize);
            canvas.drawText("您现在的回信率", centre - paint.measureText("您现在的回信率")/2, centre + (numberSize + textSize)/2, paint);
        }
        
        /**
         * 画进度条
         */
        if(percentFloat > 0){
            // The value is scaled against max, so 25.5 with max 100 gives 91.8 degrees, swept
            // clockwise from -90, which is twelve o'clock.
            angle = (float) ((360 * percentFloat) / max);
            paint.setStrokeWidth(roundWidth); //设置圆环的宽度  
            paint.setColor(roundProgressColor);  //设置进度的颜色  
            oval.left = centre - radius;  
            oval.top = centre - radius;  
            oval.right = centre + radius;  
            oval.bottom = centre + radius;  
            paint.setStyle(Paint.Style.STROKE);
            canvas.drawArc(oval, -90, angle, false, paint); //根据进度画圆弧               
            
            // 在进度末端画半圆形圆头
            paint.setStyle(Paint.Style.FILL);
            float radiusSc = radius;
            // The sine and cosine turn an angle measured clockwise from twelve o'clock into screen
            // coordinates, where y grows downward, and stepping back one degree places the cap
            // just inside the arc's end. At angle 91 this gives (centre + radius, centre).
            float centerScX = centre + (float)(radiusSc * Math.sin(Math.toRadians(angle - 1)));
            float centerScY = centre - (float)(radiusSc * Math.cos(Math.toRadians(angle - 1)));
            oval.left = centerScX - roundWidth/2;
            oval.top = centerScY - roundWidth/2;
            oval.right = centerScX + roundWidth/2;
            oval.bottom = centerScY + roundWidth/2;
            // A filled half disc with diameter roundWidth, started at angle-90, rounds off the end
            // of the stroke.
            canvas.drawArc(oval, angle-90, 180, true, paint);
            
        }
        
        /**
         * 画圆内部投影
         */
        paint.setStrokeWidth(2);
        paint.setStyle(Paint.Style.STROKE);
        if(lgUp == null){
        	lgUp = new LinearGradient(centre, 0, centre, centre, shaderColor, roundColor, Shader.TileMode.MIRROR);
        }
        paint.setShader(lgUp);
        oval.left = 1;
        oval.top = 1;
        oval.right = centre*2 - 1;
        oval.bottom = centre*2 - 1;
        // The outer 2px ring sits 1px inside the view edge; its top half uses the gradient, then
        // the shader is cleared so the plain colour takes effect for the bottom half.
        canvas.drawArc(oval, -180, 180, false, paint);
        paint.setShader(null); //效果叠加出现虚影，不加此句清除之前的shader对象
        paint.setColor(roundColor);
        canvas.drawArc(oval, 180, -180, false, paint);
        
        if(lgDown == null){
        	// The inner ring mirrors the outer one: its gradient runs downward from the centre, so
        	// it shades the bottom half, and the top half is drawn plain.
        	lgDown = new LinearGradient(centre, centre, centre, centre*2 - roundWidth, roundColor, shaderColor, Shader.TileMode.MIRROR);
        }
        paint.setStrokeWidth(1);
        paint.setShader(lgDown);
        oval.left = roundWidth + 1;
        oval.top = roundWidth + 1;
        oval.right = centre*2 - roundWidth -1;
        oval.bottom = centre*2 - roundWidth -1;
        canvas.drawArc(oval, 180, -180, false, paint);
        paint.setShader(null);
        paint.setColor(roundColor);
        canvas.drawArc(oval, -180, 180, false, paint);
    }
    

    public synchronized int getMax() {
        return max;
    }

    public synchronized void setMax(int max) {
        if(max < 0){
            throw new IllegalArgumentException("max less than 0");
        }
        this.max = max;
    }

    public synchronized int getProgress() {
        return progress;
    }

    /**
     * A negative value throws; 37.46 gives progress 37 and oneDecimal (int)(374.6 % 10) = 4, shown
     * as "37.4%"; a value above max, such as 120 with max 100, shows "100.0%" and a full circle.
     * postInvalidate lets this be called from any thread.
     */
    public synchronized void setProgress(float percent) {
        if(percent < 0){
            throw new IllegalArgumentException("progress not less than 0");
        }
        if(percent > max){
            percentFloat = max;
            progress = max;
            oneDecimal = 0;
            postInvalidate();
        }
        if(percent <= max){
            percentFloat = percent;
            progress = (int) percent;
            oneDecimal = (int) ((percent * 10) % 10);
            postInvalidate();
        }
        
    }
    
    public int getCricleColor() {
        return roundColor;
    }

    public void setCricleColor(int cricleColor) {
        this.roundColor = cricleColor;
    }

    public int getCricleProgressColor() {
        return roundProgressColor;
    }

    public void setCricleProgressColor(int cricleProgressColor) {
        this.roundProgressColor = cricleProgressColor;
    }

    public int getTextColor() {
        return textColor;
    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;
    }

    public float getRoundWidth() {
        return roundWidth;
    }

    /**
     * This setter and the other colour, width and size setters do not request a redraw, so a
     * change appears only when onDraw next runs.
     */
    public void setRoundWidth(float roundWidth) {
        this.roundWidth = roundWidth;
    }
    
    public float getNumberSize() {
        return numberSize;
    }

    public void setNumberSize(float numberSize) {
        this.numberSize = numberSize;
    }

    public int getNumberColor() {
        return numberColor;
    }

    public void setNumberColor(int numberColor) {
        this.numberColor = numberColor;
    }
}
