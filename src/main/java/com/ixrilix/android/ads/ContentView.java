/*
 * Shows one ad as an image, an animated GIF or text inside a full-width LinearLayout holding a
 * stretched ImageView. The mode field picks what onDraw paints. Every content setter cancels the
 * GIF timer first, and only setGifEngine then starts a new one. In GIF mode a java.util.Timer
 * posts a message every 2000 ms to a Handler built in initLayout, and handleMessage shows the
 * current frame and advances it. The image setters start a 3D flip whose listener receives the
 * bitmap.
 */
package com.ixrilix.android.ads;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.animation.AccelerateInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import java.util.Timer;
import java.util.TimerTask;

/*
 * 广告内容控件
 */
public final class ContentView extends LinearLayout implements Handler.Callback {

	private StringBuffer text = new StringBuffer(); // 文字广告内容

	private Matrix matrix = new Matrix();

	private ContentMode mode = ContentMode.ENONE; // 内容类型
	private int penColor = Color.WHITE; // 画笔前景色

	private int backgroundColor = Color.BLACK; // 背景色

	private Bitmap image = null; // 图像广告

	private Paint paint = null; // 画笔工具引用
	private Typeface font = null; // 字体工具

	private GifEngine gifEngine = null; // Gif广告图像
	private Timer gifTimer = null;// Gif轮询控制
	/**
	 * Built with this view as its callback on the constructing thread's Looper, so timer messages
	 * run handleMessage on that thread.
	 */
	Handler handler = null; // Gif接收处理器

	AdEngine adEngine = null; // 广告引擎引用

	/*
	 * 初始化
	 */
	public ContentView(Context context) {
		super(context);
		initLayout(context);
	}

	public ContentView(Context context, AttributeSet attr) {
		super(context, attr);
		initLayout(context);
	}

	/**
	 * 初始化布局
	 * 
	 * @param context
	 */
	private void initLayout(Context context) {
		RelativeLayout.LayoutParams parentP = new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT,
				LayoutParams.WRAP_CONTENT);
		setLayoutParams(parentP);

		font = Typeface.create("宋体", Typeface.BOLD);
		handler = new Handler(this); // 处理Gif轮询更新的消息队列

		imageView = new ImageView(context);
		imageView.setScaleType(ImageView.ScaleType.FIT_XY);
		addView(imageView, new LinearLayout.LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT, 0f));

		imageView.setOnTouchListener(new ContentTouchListener(this));
		setWillNotDraw(false); // onDraw draws the text ad

	}

	/**
	 * 以居中方式显示图片
	 * 
	 * @param canvas
	 * @param bitmap
	 */
	private void drawBitmapCentered(Canvas canvas, Bitmap bitmap) {
		Rect rect = new Rect();
		this.getHitRect(rect);

		float scaleW = 1.0f;
		float scaleH = 1.0f;
		matrix.reset();
		matrix.postScale(scaleW, scaleH);

		Bitmap scaled = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(),
				matrix, true);

		int w = scaled.getWidth();
		int h = scaled.getHeight();
		// Offsets centre the bitmap and are clamped at 0, so one larger than the view is drawn
		// from the top-left. For example, a 320 px bitmap in a 480 px view starts at x 80, and a
		// 600 px one starts at 0.
		int xPos = (rect.width() - w) / 2; // 取x轴居中
		xPos = xPos <= 0 ? 0 : xPos;
		int yPos = (rect.height() - h) / 2; // 取y轴居中
		yPos = yPos > 0 ? yPos : 0;
		canvas.drawBitmap(scaled, xPos, yPos, null);
	}

	ImageView imageView = null;

	/**
	 * 启动翻转动画
	 * 
	 * @param bitmap
	 */
	private void startFlipAnimation(Bitmap bitmap) {
		float centerX = getWidth() / 2.0f;
		float centerY = getHeight() / 2.0f;
		
		float maxOff = 310.0f;
		// Turns from 0 to 90 degrees about the centre, pushed up to 310 units deep; the view is
		// left edge-on because the end state is kept.
		Rotate3dAnimation rotation = new Rotate3dAnimation(0, 90, centerX,
				centerY, maxOff, true);
		rotation.setDuration(750);
		rotation.setFillAfter(true);
		rotation.setInterpolator(new AccelerateInterpolator()); // 一种插值方式
		rotation.setAnimationListener(new ContentAnimationListener(this, bitmap));

		startAnimation(rotation);
	}

	/*
	 * 设置图形广告
	 */
	protected final void setImage(Bitmap image) {
		// Unlike showImage, the bitmap is not put into the image view; only onDraw's EIMG branch
		// draws it.
		cancelGifUpdateTimer();
		this.image = image;
		mode = ContentMode.EIMG;
		imageView.setMinimumHeight(0);

		startFlipAnimation(this.image);
	}

	/*
	 * AdEngine对象引用
	 */
	protected final void setAdEngine(AdEngine engine) {
		adEngine = engine;
	}

	/*
	 * 设置Gif广告
	 */
	protected final void setGifEngine(GifEngine engine) {
		// The engine is stored before the timer starts because the first tick fires at once.
		this.gifEngine = engine;
		cancelGifUpdateTimer();
		createGifUpdateTimer(); // 在这里开始发送Gif刷新消息
		mode = ContentMode.EGIF;
		imageView.setMinimumHeight(0);
	}

	/*
	 * 设置文字广告
	 */
	protected final void setText(String text) {
		cancelGifUpdateTimer();
		this.text.setLength(0);
		this.text.append(text);
		mode = ContentMode.ETXT;
		// The empty image view stays over the text, a banner's 48 dp high, and takes its touches.
		imageView.setImageDrawable(null);
		// At density 2.0 this is 96 px; the cast drops any fraction.
		imageView.setMinimumHeight((int) (48 * getResources().getDisplayMetrics().density));

		invalidate();
	}

	protected final void showImage(Bitmap image) {
		cancelGifUpdateTimer();
		this.image = image;
		mode = ContentMode.EIMG;

		imageView.setMinimumHeight(0);
		imageView.setImageBitmap(image);

		startFlipAnimation(this.image);
	}

	/**
	 * 取消gif刷新定时器
	 */
	public final void cancelGifUpdateTimer() {
		// The field is not cleared, and a cancelled Timer cannot be rescheduled, so
		// createGifUpdateTimer always makes a new one.
		if (gifTimer != null) {
			gifTimer.cancel();
		}
	}

	/**
	 * 创建gif刷新定时器
	 * */
	public final void createGifUpdateTimer() {
		gifTimer = new Timer();
		gifTimer.schedule(new GifTimerTask(this), 0, 2000);
	}

	@Override
	public final boolean handleMessage(Message msg) {
		// msg.what is not checked. gifEngine must be set, which holds because only setGifEngine's
		// timer posts here. The frame also replaces the image field.
		image = gifEngine.getImage(); // 从图片缓冲中取图
		if (null != image) {
			imageView.setImageBitmap(image); // 刷新画面
			gifEngine.nextFrame(); // 刷新图像缓冲
		}
		return true; // 处理完毕
	}

	/**
	 * 绘制本控件
	 * */
	@Override
	protected final void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		if (null == paint) {
			paint = new Paint();
		}

		Rect rect = new Rect();
		this.getHitRect(rect);

		if (ContentMode.EIMG == mode) {
			paint.setColor(Color.BLACK);
			paint.setStyle(Paint.Style.FILL);
			canvas.drawRect(rect, paint);
			if (null != image) {
				drawBitmapCentered(canvas, image);
			}
		} else if (ContentMode.EGIF == mode) {
			// Frames advance here on every redraw as well as on each timer tick.
			gifEngine.nextFrame();
			Bitmap bmp = gifEngine.getImage();
			if (null != bmp) {
				drawBitmapCentered(canvas, bmp);
			} else {
				AdLog.log("onDraw, Gif bmp is null");
			}
		} else if (ContentMode.ETXT == mode) {
			paint.setColor(backgroundColor);
			paint.setStyle(Paint.Style.FILL);
			canvas.drawRect(rect, paint);
			paint.setColor(penColor);
			paint.setTypeface(font);
			// The text baseline sits at half the view height from x 0, with the paint's default
			// size.
			canvas.drawText(text.toString(), 0, rect.height() / 2, paint);
		}
	}

	/*
	 * 背景色设置
	 */
	@Override
	public final void setBackgroundColor(int color) {
		// Only the text mode background uses this colour. Super is not called and nothing is
		// invalidated, so the change shows on the next redraw.
		backgroundColor = color;
	}

	/*
	 * 设置字体种类
	 */
	public final void setFont(Typeface fontType) {
		font = fontType;
	}

	/*
	 * 设置文字颜色，只在文字模式下有效
	 */
	public final void setPenColor(int color) {
		penColor = color;
	}

	/**
	 * 定时向ContentView发送Gif刷新消息
	 * */
	public static class GifTimerTask extends TimerTask {

		private ContentView contentView;

		public GifTimerTask(ContentView view) {
			contentView = view;
		}

		@Override
		public void run() {
			Message message = new Message();
			message.what = 1;
			// Runs on the Timer thread and only hands a message to the handler, so UI work happens
			// on the handler's thread.
			contentView.handler.sendMessage(message);
		}
	}
}
