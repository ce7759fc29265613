/*
 * Moves a point from startPoint to endPoint in integer steps and reports each position to the
 * MoveListener. Each onStep scales the full X and Y distances by the time since the previous step
 * divided by duration, then advances toward the end. Once both coordinates arrive, it stops, marks
 * itself finished and clears ListenerRegistry2. onFinish and onStop both report the end to the
 * listener and notify ListenerRegistry.
 */
package map.tile.core;

public final class PointTransition extends AnimationRunner {
	public int deltaX;
	public int deltaY;
	public int stepX;
	public int duration;
	public MoveListener moveListener;
	public GeoPoint startPoint;
	public GeoPoint endPoint;
	public long lastTime;
	public int currentY;
	public int currentX;
	public int stepY;
	public int stepCount;

	/**
	 * 
	 * @param duration
	 * 			持续时间
	 * @param geoPoint
	 * 			开始点坐标
	 * @param geoPoint2
	 * 			结束点坐标
	 * @param moveListener
	 * 			动画监听
	 */
	public PointTransition(int duration, GeoPoint geoPoint, GeoPoint geoPoint2, MoveListener moveListener) {
		super(duration, 10);
		this.startPoint = geoPoint;
		this.endPoint = geoPoint2;
		this.currentX = (int) geoPoint.getX();
		this.currentY = (int) this.startPoint.getY();
		// The distances are absolute; onSteping picks the direction by comparing with the target.
		this.deltaX = (int) Math.abs(geoPoint2.getX() - this.startPoint.getX());
		this.deltaY = (int) Math.abs(geoPoint2.getY() - this.startPoint.getY());
		this.moveListener = moveListener;
		this.lastTime = System.currentTimeMillis();
		this.duration = duration;
	}

	/**
	 * 动画步骤变化
	 */
	@Override
	public final void onStep() {
		long currentTimeMillis = System.currentTimeMillis();
		int total = this.duration;
		int elapsed = (int) (currentTimeMillis - this.lastTime);
		this.lastTime = currentTimeMillis;
		// For duration 500 and 20 ms elapsed, f = 0.04, so deltaX 1000 gives stepX 40. A deltaX of
		// 10 gives 0, and that axis does not move on this step.
		float f = ((float) elapsed) / ((float) total);
		this.stepX = (int) (((float) this.deltaX) * f);
		this.stepY = (int) (f * ((float) this.deltaY));
		int x = (int) this.endPoint.getX();
		int y = (int) this.endPoint.getY();
		if (!isRunning()) {
			this.currentX = x;
			this.currentY = y;
			// This GeoPoint takes y before x.
			this.moveListener.onPointChanged(new GeoPoint(y, x, false));
			return;
		}
		this.stepCount++;
		this.currentX = onSteping(this.currentX, x, this.stepX);
		this.currentY = onSteping(this.currentY, y, this.stepY);
		this.moveListener.onPointChanged(new GeoPoint(this.currentY, this.currentX, false));
		if (this.currentX == x && this.currentY == y) {
			stop();
			markFinished();
			ListenerRegistry2.getInstance().clearListeners();
		}
	}

	@Override
	public final void onFinish() {
		this.moveListener.onAnimationEnd();
		ListenerRegistry.getInstance().notifyListeners();
	}

	@Override
	public final void onStop() {
		this.moveListener.onAnimationEnd();
		ListenerRegistry.getInstance().notifyListeners();
	}

	// 向目标值前进一步，到达或越过目标时返回目标值
	public final int onSteping(int current, int target, int step) {
		// For current 90, target 100 and step 15, the next value 105 passes the target, so 100 is
		// returned and stepCount resets to 0.
		int next;
		if (target > current) {
			next = current + step;
			if (next >= target) {
				this.stepCount = 0;
				return target;
			}
		} else {
			next = current - step;
			if (next <= target) {
				this.stepCount = 0;
				return target;
			}
		}
		return next;
	}

}
