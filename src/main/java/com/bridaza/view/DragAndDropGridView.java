/*
 * A GridView whose items can be long-pressed and dragged to a new slot. Every ACTION_DOWN
 * re-registers a long-click listener that holds the down point. The long click snapshots the item
 * into a floating ImageView added through WindowManager, hides the original and computes the grid
 * metrics. ACTION_MOVE moves the floating image and, when no shift animation is running, OnMove
 * slides the items between the start and target slots one step at a time; the last animation to
 * end calls the adapter's exchange. ACTION_UP or ACTION_CANCEL removes the image and has the
 * adapter show the hidden item and refresh.
 */
package com.bridaza.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;

import com.bridaza.R;
import com.bridaza.adapter.DragGridViewAdapter;

public class DragAndDropGridView extends GridView
{
	
	/**
	 * String form of the final animation in the current run of shifts; onAnimationEnd compares
	 * against it to find the last one.
	 */
	private String LastAnimationID;
	private int nColumns = 3;
	private int nRows;
	private int Remainder; //最后一行多余的数量

	/**
	 * Neighbour of dragPosition that gets animated into the empty slot during one shift step.
	 */
	private int holdPosition;

	private int dragPosition;//刚开始拖拽的item对应的position
	private int dropPosition;//拖拽到哪一个item的position
	/**
	 * Slot that currently holds the dragged item's data; it becomes dropPosition once the exchange
	 * is done.
	 */
	private int startPosition;
	private int specialPosition = -1;
	private int leftBottomPosition = -1;
	private int itemTotalCount;
	
	private int specialItemY;//specialPosition对应Item的Top
	private int leftBtmItemY;
	/**
	 * Half an item's width; OnMove also uses it as a vertical distance threshold.
	 */
	private int halfItemWidth;
	
	/**
	 * Offset of a move point from the down point, recorded only while isCountXY is false, the same
	 * flag the long click sets after it computes the metrics.
	 */
	private int xtox;
	private int ytoy;
	
	//mLastX/mLastY手指相对于控件左上角的x坐标和y坐标
	private int mLastX;
	private int mLastY;

	private WindowManager windowManager = null;
	private WindowManager.LayoutParams windowParams = null;

	//拖动的时候-显示的镜像ImageView
	private ImageView dragImageView = null;
	//拖动Item的View
	private ViewGroup dragItemView = null;
	
	//标识
	private boolean isCountXY = false;//第一次数xy
	/**
	 * True while shift animations run; OnMove is skipped until the final animation ends.
	 */
	private boolean isMoving = false; //检测是否正在move

	public DragAndDropGridView(Context context) 
	{   
		super(context); 
	} 

	public DragAndDropGridView(Context context, AttributeSet attrs) 
	{ 
		super(context, attrs); 
	} 
	
	/**
	 * 设置长按开启拖拽
	 * @param ev
	 * @return
	 */
	public boolean setOnItemLongClickListener(final MotionEvent ev)
	{
		// The down event is recycled once dispatched, so its point is read now, not in the callback.
		final int x = (int) ev.getX();
		final int y = (int) ev.getY();
		setOnItemLongClickListener(new OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> arg0, View view,
					int position,long id)
			{
				
				Log.v("x+y", x+"//"+y);
				//以左上角为（0，0），那么从左至右为x轴正方向，从上至下为y轴正方向
				mLastX = x;   //手指相对于控件左上角的x坐标值
				mLastY = y;   //手指相对于控件左上角的y坐标值
				
				// All three positions start at the pressed item, so the first MoveNum is counted
				// from it.
				dropPosition = dragPosition = startPosition = position;
				
				//获取当前点击的位置的item
				ViewGroup itemView = (ViewGroup) getChildAt(dragPosition - getFirstVisiblePosition());
				
				//第一次计算时
				if(!isCountXY || itemTotalCount != getCount())
				{
					// These grid metrics are computed again whenever the adapter count has
					// changed since they were last computed.
					halfItemWidth = itemView.getWidth()/2;
					
					// Example with 3 columns: 8 items gives nRows 2 and Remainder 2, so nRows
					// becomes 3; 9 items gives 3 rows and Remainder 0.
					itemTotalCount = getCount();                   //获取总的Item的数量
					nRows = itemTotalCount/nColumns;               //计算行数
					
					Remainder = itemTotalCount%nColumns;
					nRows = Remainder == 0? nRows : nRows+1;       //如果有多余的列的话就算多一行
					// For 8 items this is 8-1-2 = 5, the last slot of the last full row; for 7
					// items it is also 5.
					specialPosition = itemTotalCount - 1 - Remainder; //最后一个整行末尾的position
					
					leftBottomPosition = -1;
					// When the last row holds a single item, that item is the last item, so
					// leftBottomPosition stays -1; 8 items gives 3*(3-1) = 6.
					if(Remainder != 1)
					{
						//最后一行开头的position
						leftBottomPosition = nColumns * (nRows - 1);
					}
					
					// With 9 items the rows are all full, so the special case is switched off.
					if(Remainder == 0 || nRows == 1)
					{
						//没有多余时和至于一行时，保证条件不满足
						specialPosition = -1;
					}
					
					isCountXY = true;
				}
				
				// getChildAt takes an index relative to the first visible item, so the reference
				// top is read only when that row is on screen and is not the pressed item;
				// otherwise -1 tells OnMove to measure from the down point.
				if(specialPosition != dragPosition && dragPosition != -1 && specialPosition != -1
						&& getChildAt(specialPosition - getFirstVisiblePosition()) != null)
				{
					//移动不是单行item
					specialItemY = getChildAt(specialPosition - getFirstVisiblePosition()).getTop();
				}
				else
				{
					specialItemY = -1;
				}
				
				if(leftBottomPosition != dragPosition && dragPosition != -1 && leftBottomPosition != -1
						&& getChildAt(leftBottomPosition - getFirstVisiblePosition()) != null)
				{
					leftBtmItemY = getChildAt(leftBottomPosition - getFirstVisiblePosition()).getTop();
				}
				else
				{
					leftBtmItemY = -1;
				}
				
				dragItemView = itemView;
				
				// The cache is destroyed first so the snapshot reflects the item as it is drawn
				// now.
				itemView.destroyDrawingCache();
				itemView.setDrawingCacheEnabled(true);
				itemView.setDrawingCacheBackgroundColor(getResources().
						getColor(R.color.transparent));   //背景色
				
				Bitmap bm = Bitmap.createBitmap(itemView.getDrawingCache(true));

				Bitmap bitmap = Bitmap.createBitmap(bm, 0, 0, bm.getWidth(), bm.getHeight());
				
				
				//开始拖拽，显示镜像ImageView
				startDrag(bitmap, x, y);   
				
				//设置被拖拽对象隐藏
				hideDropItem();

				// Hides the real child so only the floating copy is seen under the finger.
				itemView.setVisibility(View.INVISIBLE);

				isMoving = false;   //标记move结束

				// Returning false leaves the long press unconsumed.
				return false;
			}
		});
		
		// Called on every ACTION_DOWN to re-register the listener with the latest down point.
		return super.onInterceptTouchEvent(ev);
		
	}


	public void GetItemShadow(int x,int y)
	{
	}

	public boolean onInterceptTouchEvent(MotionEvent ev)
	{
		// Only the down event is handled here, to capture its point before a long press can fire.
		if(ev.getAction() == MotionEvent.ACTION_DOWN)
		{
			return setOnItemLongClickListener(ev);
		}
		
		return super.onInterceptTouchEvent(ev);
	}
    
	public void setLongFlag(boolean temp)
	{
		this.flag=temp;
	}
	
	boolean flag=false;
	
	/**
	 * 拖拽结束
	 */
	public boolean onTouchEvent(MotionEvent ev)
	{
		// Drag handling applies only while a floating image exists and the drag position is valid;
		// super.onTouchEvent still runs afterwards in every case.
		if(dragImageView != null && dragPosition != AdapterView.INVALID_POSITION)
		{
			int x = (int) ev.getX();
			int y = (int) ev.getY();
			Log.v("x+y", x+"//"+y);
			switch(ev.getAction())
			{
				case MotionEvent.ACTION_CANCEL:
				case MotionEvent.ACTION_UP:
				{
					// The floating image is removed before the adapter refreshes the grid.
					stopDrag();
					onDrop(x, y);
				}
				break;
				case MotionEvent.ACTION_MOVE:
				{
					//相对于前一次移动的偏移量
					if(!isCountXY)
					{
						xtox = x - mLastX;
						ytoy = y - mLastY;
						
						isCountXY = true;
					}
					
					onDrag(x, y);
					
					//不执行上一次动画
					if(!isMoving)
					{
						OnMove(x,y);
					}
				}
				break;
			}
		}
		
		return super.onTouchEvent(ev);

	}
	
	/**
	 * 准备拖动，初始化拖动项的图像
	 * bm是截取的可视区域的Item信息，x、y手指按下屏幕的坐标值
	 * @param bm
	 * @param x
	 * @param y
	 */
	private void startDrag(Bitmap bm, int x, int y)   
	{

		Log.v("x+y", x+"//"+y);
		
		// Removes any image left from an earlier drag so that two are never attached at once.
		stopDrag();

		windowParams = new WindowManager.LayoutParams();
		windowParams.gravity = Gravity.TOP | Gravity.LEFT;

		//表示相对于屏幕左上角的x、y坐标值
		
		DisplayMetrics mDisplayMetrics=new DisplayMetrics(); 

		windowParams.x = x;
		windowParams.y = y;

		//表示此时长宽已经由图片决定了  
		windowParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
		windowParams.width  = WindowManager.LayoutParams.WRAP_CONTENT;
		windowParams.alpha  = 0.8f;

		ImageView iv = new ImageView(getContext());
		
		iv.setImageBitmap(bm);
		
		windowManager = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
		// The image goes into its own window, which lets it be drawn over the grid and outside its
		// bounds.
		windowManager.addView(iv, windowParams);

		dragImageView = iv;

	}
	
	/**
	 * 
	 * startPosition   记录当前拖拽的项
	 * dragPosition    在move事件中要执行交换操作的项，move执行完毕，dragPosition=startPosition
	 * dropPosition    当前的定位项，记录最新的定位项
	 * holdPosition    holdPosition是相对于dragPosition两者之间的相对位置
	 * 即：dragPosition是移动项（空项），holdPosition是被交换项（相应移动的View）
	 * 
	 * @param x
	 * @param y
	 */
	public void OnMove(int x,int y)
	{
		// pointToPosition returns -1 when the finger is over no item, for example in the empty
		// cells after a short last row.
		int TempPosition = pointToPosition(x, y);
		
		int sOffsetY;       //特殊项的绝对偏移（单行）
		int lOffsetY;       //最后一项的绝对偏移
		int MoveNum;        //移动数量
		
		// A value of -1 means there is no reference row on screen, so the offset is measured from
		// the touch-down point instead.
		if(specialItemY == -1)
		{
			sOffsetY = y-mLastY;
		}
		else
		{
			sOffsetY = y-specialItemY-halfItemWidth;
		}
		
		if(leftBtmItemY == -1)
		{
			lOffsetY = y-mLastY;
		}
		else
		{
			lOffsetY = y-leftBtmItemY-halfItemWidth;
		}
		
		// Over another item, that item becomes the target. Otherwise, dragging the end of the last
		// full row or the start of the last row at least halfItemWidth below its reference sends
		// the item to the last slot; e.g. with 8 items, releasing item 5 in the empty cell after
		// item 7 targets 7.
		if(TempPosition != -1 && TempPosition != dragPosition)
		{
			dropPosition = TempPosition;
		}
		else if(specialPosition != -1 && dragPosition == specialPosition && sOffsetY>=halfItemWidth)
		{
			dropPosition = itemTotalCount - 1;
		}
		else if(leftBottomPosition!=-1 && dragPosition==leftBottomPosition && lOffsetY>=halfItemWidth)
		{
			dropPosition = itemTotalCount - 1;
		}
		
		// Shifts are always counted from the slot that holds the dragged data, not from where the
		// last step left dragPosition.
		if(dragPosition != startPosition)
		{
			dragPosition = startPosition;
		}

		// Example: start 1, target 5 gives MoveNum 4, and items 2, 3, 4 and 5 each slide back one
		// slot.
		MoveNum = dropPosition - dragPosition;  //目前位置减去开始位置，大于0向右移位，小于0向左移

		if(dragPosition != startPosition && dragPosition == dropPosition)
		{
			//回到原位后，MoveNum = 0
			MoveNum = 0;
		}

		if(MoveNum != 0)
		{
			//数值设为0后执行绝对值相等动画次数
			//交换位置
			int itemMoveNum = Math.abs(MoveNum);
			for(int i = 0; i < itemMoveNum; i ++)
			{
				float Xoffset, Yoffset;
				if(MoveNum > 0)
				{
					holdPosition = dragPosition + 1;
					// Offsets are in item sizes. Within a row the neighbour moves one slot left;
					// with dragPosition 2 and holdPosition 3, item 3 wraps to the end of the
					// previous row: x +2, y -1 with 3 columns.
					Xoffset = dragPosition/nColumns == holdPosition/nColumns? -1 : nColumns-1;
					Yoffset = dragPosition/nColumns == holdPosition/nColumns? 0 : -1;
				}
				else
				{
					holdPosition = dragPosition - 1;
					// Mirror of the forward case: item 2 wraps forward to the start of the next
					// row, x -2, y +1.
					Xoffset = dragPosition/nColumns == holdPosition/nColumns? 1 : -(nColumns-1);
					Yoffset = dragPosition/nColumns == holdPosition/nColumns? 0 : 1;
				}

				// 动画
				ViewGroup moveView = (ViewGroup) getChildAt(holdPosition - getFirstVisiblePosition());

				Animation animation = getMoveAnimation(Xoffset,Yoffset);

				// getChildAt is offset by the first visible position, so the neighbour must be on
				// screen to be animated.
				moveView.startAnimation(animation);
				dragPosition = holdPosition;
				
				
				if(dragPosition == dropPosition)
				{
					// dragPosition=dropPosition，表示最后一次移动，记住动画ID
					LastAnimationID = animation.toString();
				}
				final DragGridViewAdapter adapter = (DragGridViewAdapter) getAdapter();

				animation.setAnimationListener(new Animation.AnimationListener()
				{
					@Override
					public void onAnimationStart(Animation arg0)
					{
						isMoving = true;
					}

					@Override
					public void onAnimationRepeat(Animation arg0)
					{

					}

					@Override
					public void onAnimationEnd(Animation arg0)
					{
						//由ID判断是否是最后一次动画
						String animaionID=arg0.toString(); 

						// Only the saved final animation triggers the data change, so earlier
						// steps ending do not exchange data part-way through.
						if(animaionID.equalsIgnoreCase(LastAnimationID))
						{
							// 完成所有move移动的交换动画
							adapter.exchange(startPosition,dropPosition);
							startPosition = dropPosition;
							isMoving = false;
						}
					}
				});
			}
		}

	}
	
	/**
	 * 手指离开屏幕，移动停止
	 * @param x
	 * @param y
	 */
	private void onDrop(int x, int y)
	{
		DragGridViewAdapter adapter = (DragGridViewAdapter) getAdapter();
		// Reverses hideDropItem and redraws the grid from the adapter's data.
		adapter.showDropItem(true);
		adapter.notifyDataSetChanged();
	}
	
	/**
	 * 手指按下后移动，镜像跟随手指移动
	 * @param x
	 * @param y
	 */
	private void onDrag(int x, int y)
	{
		if(dragImageView != null)
		{
			windowParams.alpha = 0.8f;
			// Subtracting half the item width centres the image horizontally on the finger.
			windowParams.x = x - dragItemView.getWidth()/2;
			windowParams.y = y;
			windowManager.updateViewLayout(dragImageView, windowParams);
		}
	}

	/**
	 * 拖动结束
	 */
	private void stopDrag()
	{
		if(dragImageView != null)
		{
			windowManager.removeView(dragImageView);
			// Clearing the field makes a second call a no-op and ends the drag branch in
			// onTouchEvent.
			dragImageView = null;
		}
	}

	private void hideDropItem()
	{
		((DragGridViewAdapter) getAdapter()).showDropItem(false);
	}

	/**
	 * 设置item移动的动画
	 * @param x
	 * @param y
	 */
	
	public Animation getMoveAnimation(float x, float y)
	{
		
		// Moves from the view's own position to x and y times its size; fillAfter holds it there
		// after the 300 ms run until the grid is redrawn.
		TranslateAnimation go = new TranslateAnimation(
						Animation.RELATIVE_TO_SELF,0.0f,
						Animation.RELATIVE_TO_SELF,x,
						Animation.RELATIVE_TO_SELF,0.0f,
						Animation.RELATIVE_TO_SELF, y);
		
		go.setFillAfter(true);
		go.setDuration(300);
		
		return go;
	}

}
