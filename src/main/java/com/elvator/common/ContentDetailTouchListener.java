/*
 * Turns single-finger touches on the content view into cursor moves, selection and spoken
 * feedback. Each event is recorded into TouchFormActivity's shared point lists, which
 * DeviceUtil.recognizeGesture reads to classify the gesture. Moves step the index or line, and the
 * release dispatches swipe, tap and hold-tap actions. Timed actions use the view's handler:
 * message 2 is a one-second long-press timer and message 1 a half-second delayed tap.
 */
package com.elvator.common;

import android.view.MotionEvent;
import android.view.View;

final class ContentDetailTouchListener implements View.OnTouchListener
{
	private final ContentDetailView detailView;

	ContentDetailTouchListener(ContentDetailView detailView)
	{
		this.detailView = detailView;
	}

	@Override
	public final boolean onTouch(View src, MotionEvent event)
	{
		if(ContentDetailView.isMultiTouch(event))
		{
			return true;
		}

		int action = event.getAction();
		switch (action)
		{
			case MotionEvent.ACTION_DOWN:
				ContentDetailView.recordEvent(event);
				detailView.downX = (int) event.getX();
				detailView.downY = (int) event.getY();
				
				// Starts the long-press timer; lifting the finger, or moving 2 pixels or more from
				// the first recorded point, cancels it.
				detailView.handler.sendMessageDelayed(detailView.handler
						.obtainMessage(2), 1000);
				break;

			case MotionEvent.ACTION_MOVE:
				ContentDetailView.recordEvent(event, false);
				detailView.moveX = (int) event.getX();
				detailView.moveY = (int) event.getY();
				
				int move = DeviceUtil.recognizeGesture(TouchFormActivity.touchPoints, TouchFormActivity.touchIds);
				if(java.lang.Math.abs((TouchFormActivity.touchPoints.get(0)).x - detailView.moveX) >= 2
						|| java.lang.Math.abs((TouchFormActivity.touchPoints.get(0)).y - detailView.moveY) >= 2) {
					detailView.handler.removeMessages(2);
				}
				
				// If the recognizer still reports a long press after one has already fired, the
				// rest of this move event is skipped.
				if(move == DeviceUtil.GESTURE_LONG_PRESS)
				{
					if(detailView.longPressed)
					{
						break;
					}
					detailView.longPressed = true;
					ContentDetailView.onLongPress(detailView);
				}

				if (java.lang.Math.abs(detailView.moveY - detailView.downY) < java.lang.Math.abs(detailView.moveX - detailView.downX)
						&& java.lang
								.Math.abs(detailView.moveX - detailView.downX) > 50)
				{
					// Axis lock: after a vertical move, horizontal movement is ignored until
					// release, and the reverse holds too.
					if(detailView.verticalMoved)
					{
						break;
					}
					detailView.horizontalMoved = true;
					// 横向移动
					int newIdx = ContentDetailView.moveIndexHorizontal(detailView, (detailView.moveX - detailView.downX) / 80);
					if (newIdx != -1 && newIdx != detailView.index)
					{
						detailView.index = newIdx;
						ContentDetailView.onIndexChanged(detailView);
						detailView.downX = detailView.moveX;
					}
				}
				else if (java.lang.Math.abs(detailView.moveY - detailView.downY) > java.lang
						.Math.abs(detailView.moveX - detailView.downX)
						&& java.lang.Math.abs(detailView.moveY - detailView.downY) > 50)
				{
					if(detailView.horizontalMoved)
					{
						break;
					}
					detailView.verticalMoved = true;
					// 纵向移动
					int newLine = ContentDetailView.moveLineVertical(detailView, (detailView.moveY - detailView.downY) / 80);
					if(newLine != -1 && newLine != detailView.lineIndex)
					{
						int newIdx = ContentDetailView.lineStart(detailView, newLine);
						detailView.index = newIdx;
						detailView.lineIndex = newLine;
						
						ContentDetailView.onLineChanged(detailView);
						detailView.downY = detailView.moveY;
					}
				}
				
				// 正在选择文本时
				if (detailView.anchor != -1)
				{
					if(detailView.anchor == detailView.index && detailView.selectionEnd - detailView.selectionStart > 0)
					{
						ContentDetailView.updateHighlight(detailView, detailView.selectionStart,
								detailView.selectionEnd + 1);
						break;
					}
					ContentDetailView.updateHighlight(detailView, Math.min(detailView.anchor, detailView.index),
									Math.max(detailView.anchor, detailView.index) + 1);
				}
				break;

			case MotionEvent.ACTION_UP:
				detailView.handler.removeMessages(2);
				
				ContentDetailView.recordEvent(event, true);
				int gesture = DeviceUtil.recognizeGesture(TouchFormActivity.touchPoints, TouchFormActivity.touchIds);
				
				if (gesture == DeviceUtil.GESTURE_LEFT)
				{
					SpeechManager.getInstance().speakNow("返回");
					detailView.finish();
				}
				else if (gesture == DeviceUtil.GESTURE_RIGHT)
				{
					detailView.onConfirm();
				}
				else if (gesture == DeviceUtil.GESTURE_TAP)
				{
					// 第一次点击：延迟朗读当前字符
					if (detailView.clicks == 0 && !detailView.longPressed)
					{
						detailView.handler.sendMessageDelayed(detailView.handler.obtainMessage(1),
								500);
						detailView.clicks++;
					}
					// 延迟内再次点击：朗读所选内容
					else if (detailView.clicks > 0)
					{
						// A second tap before message 1 fires cancels it and speaks the selection:
						// the stored range when no anchor is set, otherwise the anchor-to-index
						// span.
						detailView.handler.removeMessages(1);
						ContentDetailView.resetTouchState(detailView);
						if (detailView.anchor == -1)
						{
							if (detailView.selectionEnd - detailView.selectionStart > 0)
							{
								SpeechManager.getInstance().speak(detailView.selectedText());
							}
							else
							{
								SpeechManager.getInstance().speak("您没有选择任何内容");
							}
						}
						else
						{
							String selText = ContentDetailView.substringOf(detailView.text,
									Math.min(detailView.anchor, detailView.index), Math.max(
											detailView.anchor, detailView.index) + 1);
							String spokenText = selText;
							if (!detailView.replacements.isEmpty())
							{
								// All occurrences of each character that has an entry in
								// replacements are swapped for the mapped string.
								for (int i = 0; i < selText.length(); i++)
								{
									if (detailView.replacements.containsKey(selText.charAt(i)))
									{
										spokenText = spokenText.replace("" + selText.charAt(i),
												detailView.replacements.get(selText.charAt(i)));
									}
								}
							}
							SpeechManager.getInstance().speak("您已选中:" + spokenText);
						}
					}

				}
				else if (gesture == DeviceUtil.GESTURE_HOLD_TAP)
				{
					// Two hold-taps within one second trigger onDoubleTap; the second one is
					// detected by the still-pending message whose what equals the gesture code.
					if (detailView.handler.hasMessages(gesture))
					{
						ContentDetailView.onDoubleTap(detailView);
					}
					else
					{
						detailView.handler.sendEmptyMessageDelayed(gesture, 1000);
					}

				}
				detailView.horizontalMoved = false;
				detailView.verticalMoved = false;

				ContentDetailView.finishGesture(detailView);
				ContentDetailView.updateFocus(detailView);
				detailView.longPressed = false;
				break;
		}
		// Every event is consumed.
		return true;
	}
}
