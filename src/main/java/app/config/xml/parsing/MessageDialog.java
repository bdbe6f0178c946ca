/*
 * Builds a full-window dialog that shows a message, an optional percentage and progress line, a
 * close control and positive/negative buttons. Layout and view ids are looked up by name at run
 * time. The constructor runs initLayout, which inflates a primary layout when its id resolves.
 * That branch sizes the content box, a bottom image and the close button differently for landscape
 * and portrait, then makes the window transparent and full-screen; otherwise a centered
 * wrap-content fallback layout is used. Button clicks go through the positiveListener and
 * negativeListener fields, read at click time, so setPositiveButton and setNegativeButton can be
 * called after construction.
 */
package app.config.xml.parsing;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.text.DecimalFormat;

import com.fast.download.R;

import app.config.net.util.loader.Logger;
import app.config.net.util.loader.DownloadRecord;
import app.eventbus.toast.DensityUtils;
import app.net.net.util.util.StringDecoder;
import app.net.net.util.util.StringDecoder2;

/**
 * 提示对话框
 */
public class MessageDialog extends Dialog {

	/**
	 * Static accessors that the anonymous click listeners use to read the given dialog's current
	 * field values.
	 */
	public static TextView getMessageView(MessageDialog dialog) {
		return dialog.messageView;
	}

	public static View.OnClickListener getPositiveListener(MessageDialog dialog) {
		return dialog.positiveListener;
	}

	@Override
	public void setTitle(CharSequence title) {
		// An empty title is ignored, and so is any title when titleView was not found, leaving the
		// layout's own text in place.
		if(title.length() > 0){
			if(titleView != null) {
				titleView.setText(title);
			}
		}
	}

	public void setNegativeButton(View.OnClickListener listener) {
		// A null listener hides the button with GONE, so it also takes no layout space; a non-null
		// listener shows it. The button views are found in initLayout, which the constructor runs,
		// so this works once the dialog exists.
		int visibility = listener == null ? View.GONE : View.VISIBLE;
		this.negativeButton.setVisibility(visibility);
		negativeListener = listener;
	}

	public void setPositiveButton(View.OnClickListener listener) {
		int visibility = listener == null ? View.GONE : View.VISIBLE;
		this.positiveButton.setVisibility(visibility);
		positiveListener = listener;
	}

	public static android.view.View.OnClickListener getNegativeListener(MessageDialog dialog) {
		return dialog.negativeListener;
	}

	/**
	 * The button click handlers read these on every click, so replacing them changes behaviour
	 * without rebinding; while null, a click does nothing.
	 */
	public View.OnClickListener positiveListener = null;
	public View.OnClickListener negativeListener = null;

	/**
	 * Resource ids of the two rows, kept so layoutMode can anchor one row below the other with
	 * RelativeLayout.BELOW.
	 */
	public int primaryLayoutId;
	public int secondaryLayoutId;
	/**
	 * Only assigned in the fallback branch of initLayout; with the primary layout it stays null
	 * and setTitle does nothing.
	 */
	public TextView titleView;
	public TextView messageView;
	public TextView progressText;
	public TextView percentText;
	public LinearLayout contentContainer; //整个弹窗的容器
	public LinearLayout firstRow;
	public LinearLayout secondRow;
	public View positiveButton;
	public View negativeButton;
	public ImageView progressIcon;
	public ImageView bottomImage;
	public ImageView closeButton;
	/**
	 * 0 puts firstRow below the view with primaryLayoutId, 1 puts secondRow below the view with
	 * secondaryLayoutId; any other value keeps the inflated order.
	 */
	public int layoutMode = 0; //决定两行布局的上下顺序

	/**
	 * percent is a whole-number percentage, shown only when above 0; message is shown only when
	 * non-empty, and its length is read, so it must not be null.
	 */
	public MessageDialog(Context context,  int percent, String message) {
		super(context);
		initLayout(context,percent,message);
	}

	public void setProgress(float progress) {
		// Zero or negative progress leaves the progress text and icon as they were. progress is a
		// fraction: 0.379 gives total 37, because the int cast truncates rather than rounds.
		if (progress > 0) {
			int total = (int)(progress*100);
			// 将进度值显示出来
			progressText.setText(StringDecoder.decodedText(new byte[]{}, 134)+total+StringDecoder2.decodedText(new byte[]{}, 63));
			// 显示进度文字和图标
			progressText.setVisibility(View.VISIBLE);
			progressIcon.setVisibility(View.VISIBLE);
		}
	}


	public void initLayout(Context context, int percent, String message){

		// getIdentifier returns 0 when no resource has the name, so resId > 0 below selects the
		// primary layout and anything else the fallback branch.
		Resources res = getContext().getResources();
		String packageName = getContext().getPackageName();
		int resId = res.getIdentifier(StringDecoder.decodedText(new byte[]{}, 47), StringDecoder.decodedText(new byte[]{}, 120), packageName);
		// layoutMode is resolved before either branch, but only the primary branch uses it.
		this.layoutMode = DownloadRecord.resolveResId(StringDecoder.decodedText(new byte[]{}, 175), StringDecoder.decodedText(new byte[]{}, 159), 0);
		Logger.debugText(StringDecoder2.decodedText(new byte[]{}, 33), StringDecoder.decodedText(new byte[]{}, 15) + this.layoutMode + StringDecoder2.decodedText(new byte[]{}, 253) + percent);
		if(resId > 0) {
			// The root must be a RelativeLayout because the rules set below (BELOW, ABOVE,
			// RIGHT_OF, CENTER_IN_PARENT) are RelativeLayout rules on its children.
			RelativeLayout mainView = (RelativeLayout) LayoutInflater.from(getContext()).inflate(resId, null);
			int containerId = res.getIdentifier(StringDecoder.decodedText(new byte[]{}, 168), StringDecoder.decodedText(new byte[]{}, 202), packageName);
			int bottomImageId = res.getIdentifier(StringDecoder.decodedText(new byte[]{}, 131), StringDecoder2.decodedText(new byte[]{}, 118), packageName);

			{
				contentContainer = mainView.findViewById(containerId);
				bottomImage = mainView.findViewById(bottomImageId);

				int messageId = res.getIdentifier(StringDecoder2.decodedText(new byte[]{}, 155), StringDecoder.decodedText(new byte[]{}, 68), packageName);
				messageView = mainView.findViewById(messageId);

				int percentId = res.getIdentifier(StringDecoder.decodedText(new byte[]{}, 75), StringDecoder.decodedText(new byte[]{}, 85), packageName);
				percentText = mainView.findViewById(percentId);

				int positiveId = res.getIdentifier(StringDecoder.decodedText(new byte[]{}, 120), StringDecoder.decodedText(new byte[]{}, 68), packageName);
				positiveButton = mainView.findViewById(positiveId);

				int negativeId = res.getIdentifier(StringDecoder2.decodedText(new byte[]{}, 28), StringDecoder.decodedText(new byte[]{}, 14), packageName);
				negativeButton = mainView.findViewById(negativeId);

				int closeId = res.getIdentifier(StringDecoder2.decodedText(new byte[]{}, 82), StringDecoder2.decodedText(new byte[]{}, 34), packageName);
				closeButton = mainView.findViewById(closeId);
				progressText = mainView.findViewById(res.getIdentifier(StringDecoder2.decodedText(new byte[]{}, 45), StringDecoder.decodedText(new byte[]{}, 112), packageName));
				progressIcon = mainView.findViewById(res.getIdentifier(StringDecoder2.decodedText(new byte[]{}, 70), StringDecoder.decodedText(new byte[]{}, 200), packageName));

				primaryLayoutId = res.getIdentifier(StringDecoder2.decodedText(new byte[]{}, 3), StringDecoder.decodedText(new byte[]{}, 8), packageName);

				secondaryLayoutId = res.getIdentifier(StringDecoder.decodedText(new byte[]{}, 150), StringDecoder2.decodedText(new byte[]{}, 36), packageName);

				// secondRow is the view with primaryLayoutId and firstRow the one with
				// secondaryLayoutId; the layoutMode rules below rely on this pairing.
				secondRow = mainView.findViewById(primaryLayoutId);
				firstRow = mainView.findViewById(secondaryLayoutId);

				//按布局模式把一行放到另一行下方
				if (this.layoutMode == 0) {
					// Mode 0 places firstRow under secondRow with a 10 dp gap, replacing the
					// params it had from inflation.
					RelativeLayout.LayoutParams viewContainerParams = new RelativeLayout.LayoutParams(
							ViewGroup.LayoutParams.MATCH_PARENT,
							ViewGroup.LayoutParams.WRAP_CONTENT);
					viewContainerParams.addRule(RelativeLayout.BELOW, primaryLayoutId);
					viewContainerParams.topMargin = DensityUtils.dpToPx(context, 10);
					firstRow.setLayoutParams(viewContainerParams);
				} else if (this.layoutMode == 1) {
					// Mode 1 is the mirror case: secondRow goes under firstRow.
					RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
							ViewGroup.LayoutParams.MATCH_PARENT,
							ViewGroup.LayoutParams.WRAP_CONTENT);

					params.addRule(RelativeLayout.BELOW, secondaryLayoutId);
					params.topMargin = DensityUtils.dpToPx(context, 10);
					secondRow.setLayoutParams(params);
				}

				// percent is divided by 100.0 before formatting, so 45 reaches the DecimalFormat
				// as 0.45 and its pattern decides how it prints, followed by a suffix.
				if (percent > 0) {
					DecimalFormat df = new DecimalFormat(StringDecoder.decodedText(new byte[]{}, 110));
					if (percentText != null) {
						String progressStrUI = df.format(percent / 100.0) + StringDecoder2.decodedText(new byte[]{}, 151);
						percentText.setText(progressStrUI);
					}
				}

				if (message.length() > 0) {

					if (messageView != null) {
						messageView.setText(message);
						// Horizontal scrolling and a repeat limit of -1 (repeat forever) are
						// marquee settings; the view is made focusable and given focus here, and
						// the click listener refocuses it on each tap.
						messageView.setHorizontallyScrolling(true);
						messageView.setMarqueeRepeatLimit(-1);
						messageView.setClickable(true);
						messageView.setFocusableInTouchMode(true);
						messageView.requestFocus();
						messageView.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								MessageDialog.getMessageView(MessageDialog.this).setClickable(true);
								MessageDialog.getMessageView(MessageDialog.this).setFocusableInTouchMode(true);
								MessageDialog.getMessageView(MessageDialog.this).requestFocus();
							}
						});
					}
				}


				// Closing only dismisses; the negative listener is not called.
				closeButton.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						MessageDialog.this.dismiss();
					}
				});


				// The listener is looked up when tapped, so one set later by setPositiveButton is
				// still used; a null one makes the tap a no-op.
				positiveButton.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (MessageDialog.getPositiveListener(MessageDialog.this) != null) {
							MessageDialog.getPositiveListener(MessageDialog.this).onClick(v);
						}
					}
				});

				negativeButton.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (MessageDialog.getNegativeListener(MessageDialog.this) != null) {
							MessageDialog.getNegativeListener(MessageDialog.this).onClick(v);
						}
					}
				});

				// Screen width and height in pixels choose between landscape and portrait sizing
				// below.
				DisplayMetrics dm = new DisplayMetrics();
				getWindow().getWindowManager().getDefaultDisplay().getMetrics(dm);
				int screenW = dm.widthPixels;
				int screenH = dm.heightPixels;


				// bottomImageHeight is 60 dp and bodyHeight 350 dp, both converted to pixels
				// before use.
				int bottomImageHeight = DensityUtils.dpToPx(getContext(), 60);
				int bodyHeight = 350;
				bodyHeight = DensityUtils.dpToPx(getContext(), bodyHeight);

				String widthMsg = StringDecoder2.decodedText(new byte[]{}, 136)+bodyHeight+StringDecoder.decodedText(new byte[]{}, 224)+screenW+StringDecoder2.decodedText(new byte[]{}, 5)+screenH;
				Logger.debugText(StringDecoder2.decodedText(new byte[]{}, 111),widthMsg);
				// Landscape sizes everything from aimedHeight, the smaller of bodyHeight and
				// screen height. With bodyHeight 700, screenH 600, bottomImageHeight 120 and 10 dp
				// as 20: aimedHeight is 600 and the box is 480 wide by 460 high.
				if (screenW > screenH) {//手机横着显示

					int aimedHeight = bodyHeight > screenH ? screenH : bodyHeight;
					RelativeLayout.LayoutParams params2 = new RelativeLayout.LayoutParams(
							aimedHeight-bottomImageHeight,
							aimedHeight-bottomImageHeight-DensityUtils.dpToPx(getContext(), 10));
					params2.bottomMargin = bottomImageHeight*-1;
					params2.addRule(RelativeLayout.CENTER_IN_PARENT);
					contentContainer.setLayoutParams(params2);
					String heightMessage = StringDecoder.decodedText(new byte[]{}, 233)+aimedHeight;
					Logger.debugText(StringDecoder2.decodedText(new byte[]{}, 199), heightMessage);
					String bottomImageMessage = StringDecoder2.decodedText(new byte[]{}, 198)+bottomImageHeight;
					Logger.debugText(StringDecoder.decodedText(new byte[]{}, 76), bottomImageMessage);

					int widthOfGuide = DensityUtils.dpToPx(getContext(), 70);

					// The bottom image is the box height less two 70 dp guides, e.g. 600 - 2×140 =
					// 320 wide. It sits ABOVE the container, and the negative bottom margin makes
					// it overlap the container's top edge.
					RelativeLayout.LayoutParams bottomImageParams = new RelativeLayout.LayoutParams(aimedHeight-(widthOfGuide*2), bottomImageHeight);
					bottomImageParams.bottomMargin = DensityUtils.dpToPx(getContext(), -34);
					bottomImageParams.topMargin = DensityUtils.dpToPx(getContext(), 10);
					bottomImageParams.addRule(RelativeLayout.ABOVE, containerId);
					bottomImageParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
					bottomImage.setLayoutParams(bottomImageParams);

					int closeButtonWHeight = DensityUtils.dpToPx(getContext(), 40);
					int marginLeft = DensityUtils.dpToPx(getContext(), 10);
					// A 40 dp square placed 10 dp to the right of the bottom image and 18 dp from
					// the top.
					RelativeLayout.LayoutParams closeButtonParams = new RelativeLayout.LayoutParams(closeButtonWHeight, closeButtonWHeight);
					closeButtonParams.addRule(RelativeLayout.RIGHT_OF, bottomImageId);
					closeButtonParams.leftMargin = marginLeft;
					closeButtonParams.topMargin = DensityUtils.dpToPx(getContext(), 18);
					closeButton.setLayoutParams(closeButtonParams);
				} else {
					// Portrait: the box fills the width less 30 dp on each side and keeps the full
					// bodyHeight, with no cap at the screen height as in landscape.
					int widthOfGuide = DensityUtils.dpToPx(getContext(), 30);

					RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
							ViewGroup.LayoutParams.MATCH_PARENT,
							bodyHeight);
					params.rightMargin = widthOfGuide;
					params.leftMargin = widthOfGuide;
					params.addRule(RelativeLayout.CENTER_IN_PARENT);
					contentContainer.setLayoutParams(params);


					int widthOfGuide2 = DensityUtils.dpToPx(getContext(), 70);

					// The bottom image spans the width less 70 dp per side and overlaps the box
					// top by 22 dp. In portrait the close button keeps its inflated layout params.
					RelativeLayout.LayoutParams bottomImageParams = new RelativeLayout.LayoutParams(
							ViewGroup.LayoutParams.MATCH_PARENT,
							bottomImageHeight);
					bottomImageParams.rightMargin = widthOfGuide2;
					bottomImageParams.leftMargin = widthOfGuide2;
					bottomImageParams.bottomMargin = DensityUtils.dpToPx(getContext(), -22);
					bottomImageParams.addRule(RelativeLayout.ABOVE, containerId);
					bottomImageParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
					bottomImage.setLayoutParams(bottomImageParams);
				}
				// Must come before setContentView, because Android rejects window feature requests
				// once content has been added.
				requestWindowFeature(Window.FEATURE_NO_TITLE);
				this.setContentView(mainView,
						new FrameLayout.LayoutParams(
								FrameLayout.LayoutParams.MATCH_PARENT,
								FrameLayout.LayoutParams.MATCH_PARENT));

				// Clearing the dim flag, decor padding and background, then matching the parent
				// size, lets the transparent root layout cover the whole screen so only its own
				// views show.
				Window dialogWindow = this.getWindow();
				if (dialogWindow != null) {
					dialogWindow.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
					View decorView = dialogWindow.getDecorView();
					decorView.setPadding(0, 0, 0, 0);

					Drawable dw = new ColorDrawable(Color.TRANSPARENT);
					dialogWindow.setBackgroundDrawable(dw);

					//设置宽高满屏
					dialogWindow.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);

					dialogWindow.setDimAmount(0f);
				}
			}
		}else{
			// In the fallback the window wraps its content and is centered. Views are found on the
			// dialog itself, so each lookup below must follow setContentView.
			String contextPackageName = context.getPackageName();

			Window window = this.getWindow();
			WindowManager.LayoutParams attributes = window.getAttributes();
			window.setGravity(Gravity.CENTER);
			attributes.width = WindowManager.LayoutParams.WRAP_CONTENT;
			attributes.height = WindowManager.LayoutParams.WRAP_CONTENT;
			window.setAttributes(attributes);

			resId = context.getResources().getIdentifier(StringDecoder.decodedText(new byte[]{}, 32), StringDecoder2.decodedText(new byte[]{}, 96), contextPackageName);
			LayoutInflater inflater = LayoutInflater.from(context);
			ViewGroup uiView =(ViewGroup) inflater.inflate(resId, null);
			// This view is found by a compiled id rather than by name, and gets a fixed text from
			// StringDecoder, not the message argument.
			TextView messageText = uiView.findViewById(R.id.pay_dialog_message);
			messageText.setText(StringDecoder.decodedText(new byte[]{}, 189));
			this.setContentView(uiView);

			int backgroundId=context.getResources().getIdentifier(StringDecoder2.decodedText(new byte[]{}, 27),StringDecoder.decodedText(new byte[]{}, 198), contextPackageName);
			// The window background comes from a drawable looked up by name.
			getWindow().setBackgroundDrawableResource(backgroundId);

			// Same percentage formatting as the primary branch, with its own pattern and view
			// name.
			if(percent>0) {
				DecimalFormat df = new DecimalFormat(StringDecoder.decodedText(new byte[]{}, 55));
				{
					int percentId = context.getResources().getIdentifier(StringDecoder.decodedText(new byte[]{}, 105), StringDecoder.decodedText(new byte[]{}, 127), context.getPackageName());
					TextView percentView = findViewById(percentId);
					if (percentView != null) {
						percentView.setText(df.format(percent/100.0)+ StringDecoder.decodedText(new byte[]{}, 98) );
					}
				}
			}



			if(message.length()>0) {
				{
					int messageId = context.getResources().getIdentifier(StringDecoder2.decodedText(new byte[]{}, 241), StringDecoder2.decodedText(new byte[]{}, 240), context.getPackageName());
					// This local shadows the messageView field, so in this branch the field stays
					// null and getMessageView returns null.
					TextView messageView = findViewById(messageId);
					if (messageView != null) {
						messageView.setHorizontallyScrolling(true);
						messageView.setMarqueeRepeatLimit(-1);
						messageView.setClickable(true);
						messageView.setFocusableInTouchMode(true);
						messageView.requestFocus();
						messageView.setText(message);
					}
				}
			}


			// Stored in fields so setProgress can show them later; looked up with the same names
			// as in the primary branch.
			int progressTextId = context.getResources().getIdentifier(StringDecoder2.decodedText(new byte[]{}, 45), StringDecoder.decodedText(new byte[]{}, 112), contextPackageName);
			this.progressText = findViewById(progressTextId);
			{
				int progressIconId = context.getResources().getIdentifier(StringDecoder2.decodedText(new byte[]{}, 70), StringDecoder.decodedText(new byte[]{}, 200), contextPackageName);
				progressIcon = findViewById(progressIconId);
			}

			{
				int closeId = context.getResources().getIdentifier(StringDecoder.decodedText(new byte[]{}, 100), StringDecoder.decodedText(new byte[]{}, 91), contextPackageName);
				ImageView closeBtn = findViewById(closeId);
				if (closeBtn != null) {
					closeBtn.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							MessageDialog.this.dismiss();
						}
					});
				}
			}

			{
				int positiveId = context.getResources().getIdentifier(StringDecoder.decodedText(new byte[]{}, 79), StringDecoder.decodedText(new byte[]{}, 21), contextPackageName);
				positiveButton = findViewById(positiveId);
				if (positiveButton != null) {
					positiveButton.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							if (MessageDialog.getPositiveListener(MessageDialog.this) != null) {
								MessageDialog.getPositiveListener(MessageDialog.this).onClick(v);
							}
						}
					});
				}
				// Both buttons start hidden in this branch; calling setPositiveButton or
				// setNegativeButton with a non-null listener shows them.
				positiveButton.setVisibility(View.GONE);
			}


			{
				int negativeId = context.getResources().getIdentifier(StringDecoder2.decodedText(new byte[]{}, 155), StringDecoder.decodedText(new byte[]{}, 165), contextPackageName);
				negativeButton = findViewById(negativeId);
				if (negativeButton != null) {
					negativeButton.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							if (MessageDialog.getNegativeListener(MessageDialog.this) != null) {
								MessageDialog.getNegativeListener(MessageDialog.this).onClick(v);
							}
						}
					});
				}
				negativeButton.setVisibility(View.GONE);
			}



			{
				// The only place titleView is assigned, so setTitle has an effect only with the
				// fallback layout.
				int titleId = context.getResources().getIdentifier(StringDecoder2.decodedText(new byte[]{}, 112), StringDecoder2.decodedText(new byte[]{}, 122), contextPackageName);
				titleView = findViewById(titleId);
			}
		}

	}
}
