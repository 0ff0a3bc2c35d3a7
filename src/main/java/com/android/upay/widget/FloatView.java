/*
 * Shows a draggable floating button in its own window through WindowManager, with a hidden panel
 * on each side holding customer-service and personal-center buttons. init builds the window
 * parameters, drawables and panels, then addView lays them out as left panel, button, right panel
 * and starts a two-second timer that turns the icon translucent. Touches on the inner button write
 * the shared x, y, downX, downY, startX and startY fields. Moves reposition the window, while a
 * tap that barely moved opens or closes the panel on the side facing the screen center.
 */
package com.android.upay.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.os.CountDownTimer;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;

import com.android.upay.util.Constants;
import com.android.upay.util.CusRes;
import com.android.upay.util.UQUtils;
import com.android.upay.view.user.RecoverPwActivity;

public class FloatView extends LinearLayout {
	private WindowManager manager = null;
	private WindowManager.LayoutParams wmParams = null;
	/**
	 * True while a side panel is open; changeFloat flips it on every tap, and updateViewPosition
	 * closes the panel and flips it back when a drag moves the window.
	 */
	private boolean isShowCenter = false;
	private Button btn_flaot;
	/**
	 * Last raw screen coordinates of the touch, read by the click listener, the drag logic and the
	 * icon choice; y is kept 25 pixels above the raw value.
	 */
	private float x;
	private float y;
	/**
	 * Raw screen coordinates at ACTION_DOWN, the origin for both the tap and the drag thresholds.
	 */
	private float downX;
	private float downY;
	/**
	 * Touch offset inside the button at ACTION_DOWN, so the same point of the button stays under
	 * the finger while dragging; reset to 0 on ACTION_UP.
	 */
	public float startY;
	private float startX;
	private Drawable dra_float_left;
	private Drawable dra_float_right;
	private LinearLayout layout_right;//右边视图数据。
	private LinearLayout layout_left;//左边视图数据。
	private Button btn_right_customer;//右侧客服。
	private Button btn_right_person;//右侧个人中心。
	private Button btn_left_customer;//左侧客服。
	private Button btn_left_person;//左侧个人中心。
	private Drawable dra_float_default;//默认图片
	private Drawable dra_float_default_left;//默认靠左图片
	private Drawable dra_float_default_trans;//默认半透明图片
	private Drawable dra_float_default_left_trans;//默认靠左半透明图片
	private LayoutInflater inflater;//布局数据
	private float screenHeight;//屏幕高度。
	private float screenWidth;//屏幕宽度。
	private String floatLoction;//浮动按钮位置。
	/**
	 * Shared by the button and the right panel; addView sets its gravity.
	 */
	private LinearLayout.LayoutParams p = new LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
	private Activity activity;
	public FloatView(Context context) {
		super(context);
		// The cast needs an Activity context, which openCustomer and openPerson start activities
		// from.
		this.activity = (Activity) context;
		// init must run first, because addView attaches the views and sets listeners on the
		// buttons that init creates.
		init(context);
		addView();
	}
	public void init(Context context) {
		//浮动按钮的位置配置字段为uq_float_location；可设置为left和left-bottom。
		floatLoction = CusRes.getInstance(getContext()).getResString("uq_float_location");
		//获取WindowManager
		manager = (WindowManager) context.getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
		wmParams = new WindowManager.LayoutParams();
		wmParams.type = WindowManager.LayoutParams.TYPE_PHONE;   //设置window type
		wmParams.format = PixelFormat.RGBA_8888;   //设置图片格式，效果为背景透明
		// Not focusable, so key input stays with the activity underneath while this window still
		// gets its own touches.
		wmParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;    //设置Window flag
		wmParams.flags |= WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH; //接收窗口外的触摸事件
		wmParams.flags |= WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS;  //允许窗口超出屏幕范围
		wmParams.alpha = 1.0f;
		wmParams.gravity = getFloatLocation();   //根据配置调整悬浮窗口位置
		// getDistance scales -360 px at 480 dpi to this density, e.g. -240 at 320 dpi; the
		// negative x starts the window with its left part, where the invisible left panel sits,
		// beyond the screen edge, which FLAG_LAYOUT_NO_LIMITS allows.
		wmParams.x = getDistance(-360);   //设置x、y初始值
		wmParams.y = 0;
		wmParams.width = WindowManager.LayoutParams.WRAP_CONTENT;   //设置悬浮窗口长宽数据  
		wmParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
		// Read once in pixels; nothing in this class refreshes them, yet they drive the side
		// choice and the edge limits.
		screenHeight= manager.getDefaultDisplay().getHeight();
		screenWidth= manager.getDefaultDisplay().getWidth();
		dra_float_left = CusRes.getInstance(context).getResDrawable("uq_float_center_left"); //通过路径设置图片
		dra_float_right = CusRes.getIns().getResDrawable("uq_float_center_right"); //通过路径设置图片
		dra_float_default = CusRes.getIns().getResDrawable("uq_float");//默认图片
		dra_float_default_left = CusRes.getIns().getResDrawable("uq_float_left");//默认靠左图片
		dra_float_default_trans = CusRes.getIns().getResDrawable("uq_float_trans");//默认半透明图片
		dra_float_default_left_trans = CusRes.getIns().getResDrawable("uq_float_left_trans");//默认靠左半透明图片
		// A FloatButton rather than a plain Button, so its touch handler fills the shared
		// coordinate fields.
		btn_flaot=new FloatButton(context);
		btn_flaot.setBackgroundDrawable(dra_float_default);
		inflater =LayoutInflater.from(context);
		int id = CusRes.getInstance(context).getResLayoutId("uq_floatleft");
		layout_left =(LinearLayout)inflater.inflate(id, null);
		id = CusRes.getIns().getResLayoutId("uq_floatright");
		layout_right =(LinearLayout)inflater.inflate(id, null);
		// Panel buttons are found by view tag, and the results are used without null checks, so
		// each tag must exist in its layout.
		btn_left_person = (Button) layout_left.findViewWithTag("uq_btn_person_left");
		btn_left_customer = (Button) layout_left.findViewWithTag("uq_btn_customer_left");
		btn_right_person = (Button) layout_right.findViewWithTag("uq_btn_person_right");
		btn_right_customer = (Button) layout_right.findViewWithTag("uq_btn_customer_right");
		//个人中心是否显示。
		id = CusRes.getIns().getResBooleanId("uq_persion_center");
		// One boolean resource per feature hides that feature's button on both panels together.
		boolean showPerson = getResources().getBoolean(id);
		//客服是否显示。
		id = CusRes.getIns().getResBooleanId("uq_customer");
		boolean showCustomer = getResources().getBoolean(id);
		if(!showPerson){
			btn_left_person.setVisibility(GONE);
			btn_right_person.setVisibility(GONE);
		}
		if(!showCustomer){
			btn_left_customer.setVisibility(GONE);
			btn_right_customer.setVisibility(GONE);
		}
		// The left panel is INVISIBLE so it still takes width in the row, which updateViewPosition
		// subtracts when placing the window; the right panel is GONE and takes none.
		layout_left.setVisibility(LinearLayout.INVISIBLE);
		layout_right.setVisibility(LinearLayout.GONE);
		setGravity(Gravity.CENTER);
	}

	/**
	 * "left" gives LEFT, "left-bottom" gives LEFT|BOTTOM, and any other value falls back to LEFT.
	 */
	private int getFloatLocation() {
		return floatLoction.equals(FloatLocation.LEFT.toString())?Gravity.LEFT :
				(floatLoction.equals(FloatLocation.LEFTBOTTOM.toString())?Gravity.LEFT | Gravity.BOTTOM :
						Gravity.LEFT);
	}

	@Override
	public void setOrientation(int orientation) {
		// Any requested orientation is replaced with horizontal, so the panels always sit beside
		// the button.
		super.setOrientation(LinearLayout.HORIZONTAL);
	}

	public void addView(){
		p.gravity=Gravity.LEFT|Gravity.CENTER_VERTICAL;
		LinearLayout.LayoutParams left_p = new LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
		// Weight 1 with right gravity makes the left panel fill its share and hug the button's
		// left side.
		left_p.gravity= Gravity.RIGHT|Gravity.CENTER_VERTICAL;
		left_p.weight=1;
		// The order left panel, button, right panel matters: the x calculation in
		// updateViewPosition assumes the left panel precedes the button.
		this.addView(layout_left,left_p);
		this.addView(btn_flaot,p);
		this.addView(layout_right,p);
		btn_flaot.setOnClickListener(onClickListener);
		btn_left_customer.setOnClickListener(onClickListener);
		btn_left_person.setOnClickListener(onClickListener);
		btn_right_customer.setOnClickListener(onClickListener);
		btn_right_person.setOnClickListener(onClickListener);
		timer.start();
	}
	/***
	 * 改变浮动按钮的形状及位置。
	 */
	public void changeFloat(View v){
		// Cancelled so the icon stays opaque while a panel is open; only the closing branch starts
		// the fade again.
		timer.cancel();
		setFloatIcon();
		if(isShowCenter){
			layout_left.setVisibility(LinearLayout.INVISIBLE);
			layout_right.setVisibility(LinearLayout.GONE);
			timer.start();
		}else{
			// A finger on the left half opens the right panel with the right-facing drawable,
			// otherwise the left panel; e.g. width 1080 and x 400 opens the right panel.
			if(x<(screenWidth/2)){
				v.setBackgroundDrawable(dra_float_right);
				layout_right.setVisibility(LinearLayout.VISIBLE);
				layout_left.setVisibility(LinearLayout.INVISIBLE);
			}else {
				v.setBackgroundDrawable(dra_float_left);
				layout_left.setVisibility(LinearLayout.VISIBLE);
				layout_right.setVisibility(LinearLayout.GONE);
			}
		}
		// Flipped after the branches, so inside them isShowCenter still holds the state from
		// before the tap.
		isShowCenter = !isShowCenter;
	}
	/***
	 * 点击客服。
	 */
	public void openCustomer(){
		// Customer service and personal center open the same activity with url, flag and extra01
		// extras; only the values differ.
		UQUtils.openActivity(activity,RecoverPwActivity.class,
				new String[]{"url","flag","extra01"},
				new String[]{Constants.URL_HTML_URL_CUSTOMER,"customer_center","uq_txt_customer_certer"}
				,null);
	}
	/***
	 * 点击个人中心。
	 */
	public void openPerson(){
		UQUtils.openActivity(activity,RecoverPwActivity.class,
				new String[]{"url","flag","extra01"},
				new String[]{Constants.URL_HTML_URL_PSERSION,"persion_center","uq_txt_user_center"}
				,null);
	}

	/**
	 * Runs for 2000 ms with 1000 ms ticks; only onFinish acts, fading the icon.
	 */
	CountDownTimer timer = new CountDownTimer(2000,1000) {
		@Override
		public void onTick(long millisUntilFinished) {

		}

		@Override
		public void onFinish() {
			setFloatTransIcon();
		}
	};

	/***
	 * 點击监听事件。
	 */
	OnClickListener onClickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			//点击浮动按钮
			if(v.equals(btn_flaot)) {
				// Moving more than 50 pixels from the down point counts as a drag, not a tap.
				// Because y carries the 25 pixel shift and downY does not, a still finger already
				// differs by 25 vertically, which stays under this limit.
				if (Math.abs(x - downX) > 50|| Math.abs(y - downY) > 50 ) {
				    return;
				}
				changeFloat(v);
				return ;
			}
			//点击客服按钮。
			if(v.equals(btn_left_customer) || v.equals(btn_right_customer)){
				openCustomer();
				return;
			}
			/*点击个人中心按钮。*/
			if(v.equals(btn_left_person) || v.equals(btn_right_person)){
				openPerson();
				return;
			}
		}
	};

	class FloatButton extends Button{
		public FloatButton(Context context) {
			super(context);
		}
		@Override
		public boolean onTouchEvent(MotionEvent event) {
			//获取相对屏幕的坐标，即以屏幕左上角为原点
			x = event.getRawX();//x 获取相对屏幕的横坐标
			// Shifted up by 25 pixels, while downY below is not.
			y = event.getRawY()-25;//y 获取相对屏幕的纵坐标
			// x and y are set before the switch for every action, so on ACTION_UP they hold the
			// release point that the click listener's drag check reads.
			switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					downX = event.getRawX();
					downY = event.getRawY();
					// getX and getY are relative to the button, unlike the raw screen values
					// above.
					startY = event.getY();
					startX = event.getX();
					break;
				case MotionEvent.ACTION_MOVE:
					updateViewPosition();
					break;
				case MotionEvent.ACTION_UP:
					updateViewPosition();
					startY = startX =0;
					timer.start();
					break;
				default:
			}
			// Returning super's result keeps normal click handling, so a tap reaches
			// onClickListener after this method has already updated x and y.
			return super.onTouchEvent(event);
		}
	}

	/**
	 *
	 * 功能描述:根据触屏位置，更新view的显示位置
	 */
	private void updateViewPosition(){
	   // A move is applied only when the finger has moved at least 30 px from the down point on
	   // both axes; since y carries the 25 pixel shift, a finger held at the same height gives 25
	   // and is rejected. Moves are also rejected left of x 60 going left, within getDistance(100)
	   // of the right edge going right, above y 90 going up, or within getDistance(100) of the
	   // bottom going down.
	   if(	Math.abs(x - downX) < 30 || Math.abs(y - downY) < 30 ||
			   ((x < 60 && x- downX < 0) || (x - downX >0 && screenWidth-x < getDistance(100))) ||
			   ((y < 90 && y - downY < 0) || ((y - downY >0 && screenHeight-y < getDistance(100)))) ){
		   return;
	   }
		// Finger x minus the offset inside the button minus the left panel width keeps the button,
		// not the window edge, under the finger; e.g. 500 - 30 - 200 = 270.
		wmParams.x =(int)(x - startX - layout_left.getWidth());//相对于屏幕左上角的x坐标值
		wmParams.y =getFloatY();
		// Dragging with a panel open closes it and resets the flag, so the next tap opens a panel
		// again.
		if(isShowCenter){
			layout_left.setVisibility(LinearLayout.INVISIBLE);
			layout_right.setVisibility(LinearLayout.GONE);
			btn_flaot.setBackgroundDrawable(dra_float_default);
			isShowCenter = !isShowCenter;
		}
		setFloatIcon();
		manager.updateViewLayout(this, wmParams);  //刷新显示
	}

	public int getFloatY(){
		// For left gravity, y is measured from the screen middle, e.g. height 1920, y 1000, startY
		// 40 gives 960 - 960 = 0; for left-bottom it counts up from the bottom edge, giving 1920 -
		// 1000 - 40 = 880.
		return floatLoction.equals(FloatLocation.LEFT.toString())? (int)((y - startY) - (screenHeight/2)) :
				(floatLoction.equals(FloatLocation.LEFTBOTTOM.toString())? (int) (screenHeight - y - startY) :(int)((y - startY) - (screenHeight/2)));
	}

	/***
	 * 选择浮动按钮图标。
	 */
	public void setFloatIcon(){
		// The right half of the screen (2x > width) picks the left-facing icon, e.g. width 1080
		// and x 600 gives 1200 > 1080.
		if(2*x > screenWidth){
			btn_flaot.setBackgroundDrawable(dra_float_default_left);
		}else{
			btn_flaot.setBackgroundDrawable(dra_float_default);
		}
	}

	/***
	 * 选择浮动按钮图标透明。
	 */
	public void setFloatTransIcon(){
		if(2*x > screenWidth){
			btn_flaot.setBackgroundDrawable(dra_float_default_left_trans);
		}else{
			btn_flaot.setBackgroundDrawable(dra_float_default_trans);
		}
	}
	public int getDistance(int priX){
		DisplayMetrics m = new DisplayMetrics();
		manager.getDefaultDisplay().getMetrics(m);
		// Scales a pixel value meant for 480 dpi; integer division truncates toward zero, e.g. 100
		// at 320 dpi gives 32000 / 480 = 66.
		return (priX* m.densityDpi)/480;
	}

	public WindowManager.LayoutParams getWmParams() {
		return wmParams;
	}
	/**
	 * updateViewPosition writes into and sends whatever object is held here, so a replacement is
	 * used by all later moves.
	 */
	public void setWmParams(WindowManager.LayoutParams wmParams) {
		this.wmParams = wmParams;
	}

	public enum FloatLocation{
		LEFT("left"),LEFTBOTTOM("left-bottom");
		String location;
		FloatLocation(String location) {
			this.location = location;
		}
		@Override
		public String toString() {
			// Returns the string that the uq_float_location resource is compared against.
			return location;
		}
	}
}
