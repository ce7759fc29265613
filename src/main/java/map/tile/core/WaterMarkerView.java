/*
 * Draws a bitmap near the bottom edge of the view. It is one of two asset images scaled by
 * MapConfig.scaleFactor; inverted picks the white one and a white paint. calculatePosition sets
 * the drawing point from positionMode, using gravity in mode 0 and fractions of the view size in
 * mode 2. onDraw runs it once, on the first draw with a nonzero size, and setGravity runs it again
 * through refreshPosition. release recycles all four bitmaps and drops the paint, after which
 * onDraw draws nothing.
 */
package map.tile.core;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.view.View;

import java.io.InputStream;

public final class WaterMarkerView extends View {
	// 画笔
	public Paint paint = new Paint();
	// 黑色图
	public Bitmap blackBitmap;
	// 白色图
	public Bitmap whiteBitmap;
	// 设置 反色
	public boolean inverted = false;
	// 纹理高度
	public int bitmapHeight = 0;
	// 纹理宽度
	public int bitmapWidth = 0;
	// 纹理x坐标
	public int drawX = 10;
	// 纹理y坐标
	public int drawY = 0;
	// 对齐方式
	public int gravity = 0;
	public int marginX = 10;
	public int marginY = 8;
	public boolean layoutDone = false;
	// 纹理 原始图
	public Bitmap rawWhite;
	// 纹理 原始图
	public Bitmap rawBlack;

	public WaterMarkerView(Context context) {
		super(context);
		InputStream inputStream = null;
		InputStream inputStream2 = null;
		AssetManager assetManager = context.getResources().getAssets();
		// Any failure is logged and leaves the later fields unset. If whiteBitmap stays null,
		// onDraw skips drawing.
		try {
			inputStream2 = assetManager.open("ap2d.data");
			rawBlack = BitmapFactory.decodeStream(inputStream2);
			blackBitmap = MapUtil.scaleBitmap(rawBlack, MapConfig.scaleFactor);
			inputStream2.close();
			inputStream = assetManager.open("ap12d.data");
			rawWhite = BitmapFactory.decodeStream(inputStream);
			whiteBitmap = MapUtil.scaleBitmap(rawWhite, MapConfig.scaleFactor);
			inputStream.close();
			// Both images are laid out using the white bitmap's size.
			this.bitmapWidth = this.whiteBitmap.getWidth();
			this.bitmapHeight = this.whiteBitmap.getHeight();
			this.paint.setAntiAlias(true);
			this.paint.setColor(Color.BLACK);
			this.paint.setStyle(Paint.Style.STROKE);
			// 关闭图片流
			if (inputStream2 != null) {
				try {
					inputStream2.close();
				} catch (Throwable closeError) {
					closeError.printStackTrace();
				}
			}
			// 关闭图片流
			if (inputStream != null) {
				try {
					inputStream.close();
				} catch (Throwable closeError) {
					closeError.printStackTrace();
				}
			}
		} catch (Throwable e) {
			ErrorLogger.logError(e, "WaterMarkerView", "create");
			e.printStackTrace();
			// 关闭图片流
			if (inputStream2 != null) {
				try {
					inputStream2.close();
				} catch (Throwable closeError) {
					closeError.printStackTrace();
				}
			}
			// 关闭图片流
			if (inputStream != null) {
				try {
					inputStream.close();
				} catch (Throwable closeError) {
					closeError.printStackTrace();
				}
			}
		} finally {
			// 关闭图片流
			if (inputStream2 != null) {
				try {
					inputStream2.close();
				} catch (Throwable closeError) {
					closeError.printStackTrace();
				}
			}
			// 关闭图片流
			if (inputStream != null) {
				try {
					inputStream.close();
				} catch (Throwable closeError) {
					closeError.printStackTrace();
				}
			}
		}
	}

	/**
	 * 设置为全局模式 ，设置 gravity
	 * 
	 * @param zOffset
	 */
	public final void setGravity(int zOffset) {
		// Gravity 1 centers the bitmap, 2 puts it 10 pixels from the right edge, and any other
		// value puts it 10 pixels from the left edge.
		this.positionMode = 0;
		this.gravity = zOffset;
		this.refreshPosition();
	}

	/**
	 * 设置 反色
	 * 
	 * @param bool
	 */
	public final void setInverted(boolean bool) {
		try {
			this.inverted = bool;
			if (this.inverted) {
				this.paint.setColor(Color.WHITE);
			} else {
				this.paint.setColor(Color.BLACK);
			}
			// Only a redraw is requested; the position stays the same.
			invalidate();
		} catch (Throwable th) {
			ErrorLogger.logError(th, "WaterMarkerView", "changeBitmap");
			th.printStackTrace();
		}
	}

	public final void release() {
		try {
			if (this.blackBitmap != null) {
				this.blackBitmap.recycle();
			}
			if (this.whiteBitmap != null) {
				this.whiteBitmap.recycle();
			}
			this.blackBitmap = null;
			this.whiteBitmap = null;

			if (this.rawBlack != null) {
				this.rawBlack.recycle();
				this.rawBlack = null;
			}
			if (this.rawWhite != null) {
				this.rawWhite.recycle();
				this.rawWhite = null;
			}
			this.paint = null;
		} catch (Throwable th) {
			ErrorLogger.logError(th, "WaterMarkerView", "destory");
			th.printStackTrace();
		}
	}

	/**
	 * Returns the drawing point with y raised by 2 pixels.
	 */
	public final Point getDrawPosition() {
		return new Point(this.drawX, this.drawY - 2);
	}

	/**
	 *  计算对齐位置
	 */
	public final void calculatePosition() {
		// 位置计算 策略
		if (this.positionMode != 0) {
			// In mode 2, a width of 1000, relativeX 0.9, bitmapWidth 120 and relativeFromStart
			// false give marginX = 900 - 120 = 780, so the bitmap's right edge sits at 90 percent
			// of the width. marginY = height * relativeY. Modes other than 0 and 2 keep the last
			// margins.
			if (this.positionMode == 2) {
				if (this.relativeFromStart) {
					this.marginX = (int) (getWidth() * this.relativeX);
				} else {
					this.marginX = (int) (getWidth() * this.relativeX - this.bitmapWidth);
				}
				this.marginY = (int) (getHeight() * this.relativeY);
			}
		} else {
			switch (this.gravity) {
			case 1:                                 // 居中     
				// A width of 1000 and bitmapWidth 120 give marginX 440.
				this.marginX = (getWidth() - this.bitmapWidth) / 2;
				break;
			case 2:                                 // 右侧     
				this.marginX = (getWidth() - this.bitmapWidth) - 10;
				break;
			default:
				this.marginX = 10;
				break;
			}

			this.marginY = 8;
		}

		this.drawX = this.marginX;
		// marginY is the gap below the bitmap: height 600, marginY 8 and bitmapHeight 40 give
		// drawY 552. Both coordinates are clamped to 0 when the view is too small.
		this.drawY = (getHeight() - this.marginY) - this.bitmapHeight;
		if (this.drawX < 0) {
			this.drawX = 0;
		}
		if (this.drawY < 0) {
			this.drawY = 0;
		}
	}
	// 0：全局模式
	public int positionMode = 0;
	// 模式 2 下的相对位置
	public float relativeX = 0.0f;
	public float relativeY = 0.0f;
	/**
	 * When true, relativeX places the bitmap's left edge; when false, its right edge.
	 */
	public boolean relativeFromStart = true;

	/**
	 * 刷新 按照坐标 重新绘制title
	 */
	public final void refreshPosition() {
		// A view not yet sized is skipped here; onDraw still computes the position on its first
		// sized draw if layoutDone is false.
		if (getWidth() != 0 && getHeight() != 0) {
			calculatePosition();
			postInvalidate();
		}
	}

	@Override
	public final void onDraw(Canvas canvas) {
		try {
			if (!(this.getWidth() == 0 || this.getHeight() == 0 || this.whiteBitmap == null)) {
				// After this first computation, any later change of position depends on
				// refreshPosition.
				if (!this.layoutDone) {
					this.calculatePosition();
					this.layoutDone = true;
				}
				Bitmap bitmap = this.inverted ? this.whiteBitmap : this.blackBitmap;
				canvas.drawBitmap(bitmap, (float) this.drawX, (float) this.drawY, this.paint);
			}
		} catch (Throwable th) {
			ErrorLogger.logError(th, "WaterMarkerView", "onDraw");
			th.printStackTrace();
		}
	}
}
