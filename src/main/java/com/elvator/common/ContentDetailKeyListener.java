/*
 * Moves the content view's cursor with hardware keys. On key-down, the character keys step the
 * index by one, the line keys jump to the start of the next or previous line, and any active
 * selection highlight is then redrawn. On key-down, enter and center instead count auto-repeats
 * toward a long press. On key-up, enter or center speaks the current character unless a long press
 * fired; other keys refresh the highlight.
 */
package com.elvator.common;

import android.view.KeyEvent;
import android.view.View;

final class ContentDetailKeyListener implements View.OnKeyListener
{
	private final ContentDetailView detailView;

	ContentDetailKeyListener(ContentDetailView detailView)
	{
		this.detailView = detailView;
	}

	@Override
	public final boolean onKey(View view, int keyCode, KeyEvent event)
	{
		boolean handled = true;
		if (event.getAction() == KeyEvent.ACTION_DOWN)
		{
			if (keyCode != ContentDetailView.getEnterKey()
					&& keyCode != ContentDetailView.getCenterKey())
			{
				if (keyCode == ContentDetailView.getPrevCharKey())
				{
					// The force flag re-announces the character even when moveIndexHorizontal
					// returns the current index.
					boolean force = detailView.forcePrevCharSpeak;
					int newIdx = ContentDetailView.moveIndexHorizontal(detailView, -1);
					if (newIdx != detailView.index || force)
					{
						detailView.index = newIdx;
						ContentDetailView.onIndexChanged(detailView);
					}
					ContentDetailView.updateFocus(detailView);
					ContentDetailView.finishGesture(detailView);
				}
				else if (keyCode == ContentDetailView.getNextCharKey())
				{
					boolean force = detailView.forceNextCharSpeak;
					int newIdx = ContentDetailView.moveIndexHorizontal(detailView, 1);
					if (newIdx != detailView.index || force)
					{
						detailView.index = newIdx;
						ContentDetailView.onIndexChanged(detailView);
					}
					ContentDetailView.updateFocus(detailView);
					ContentDetailView.finishGesture(detailView);
				}
				else if (keyCode == ContentDetailView.getPrevLineKey())
				{
					// When the line number changes, the index resets to the start of the new line;
					// if it is unchanged, nothing is updated or spoken.
					int newLine = ContentDetailView.moveLineVertical(detailView, -1);
					if (newLine != detailView.lineIndex)
					{
						detailView.index = ContentDetailView.lineStart(detailView, newLine);
						detailView.lineIndex = newLine;
						ContentDetailView.onLineChanged(detailView);
					}
				}
				else if (keyCode == ContentDetailView.getNextLineKey())
				{
					int newLine = ContentDetailView.moveLineVertical(detailView, 1);
					if (newLine != detailView.lineIndex)
					{
						detailView.index = ContentDetailView.lineStart(detailView, newLine);
						detailView.lineIndex = newLine;
						ContentDetailView.onLineChanged(detailView);
					}
				}
				// An anchor other than -1 means a selection is in progress. If the cursor is back
				// on the anchor and a stored selection exists, that stored range is shown.
				// Otherwise the highlight spans anchor and index inclusively: anchor 7 with index
				// 3 highlights [3, 8).
				if (detailView.anchor != -1)
				{
					if (detailView.anchor == detailView.index
							&& detailView.selectionEnd - detailView.selectionStart > 0)
					{
						ContentDetailView.updateHighlight(detailView, detailView.selectionStart,
								detailView.selectionEnd + 1);
					}
					else
					{
						ContentDetailView.updateHighlight(detailView, Math.min(detailView.anchor, detailView.index),
								Math.max(detailView.anchor, detailView.index) + 1);
					}
				}
				detailView.keyLongPressed = false;
				ContentDetailView.onKeyProcessed(detailView);
				// Key-down of every non-enter key is reported as unhandled, so it keeps
				// propagating after the cursor update.
				handled = false;
			}
			else if (!detailView.keyLongPressed)
			{
				// Each auto-repeated key-down of a held enter or center key raises the count; at
				// 10 a long press fires, and keyLongPressed then stops further counting.
				detailView.keyCount++;
				// 确定键重复按下达到10次视为长按
				if (detailView.keyCount >= 10)
				{
					detailView.keyLongPressed = (true);
					ContentDetailView.onLongPress(detailView);
				}
			}
		}
		else if (event.getAction() == KeyEvent.ACTION_UP)
		{
			if (keyCode != ContentDetailView.getEnterKey()
					&& keyCode != ContentDetailView.getCenterKey())
			{
				// Only the four navigation keys have their key-up consumed.
				if (keyCode != ContentDetailView.getPrevCharKey()
						&& keyCode != ContentDetailView.getNextCharKey()
						&& keyCode != ContentDetailView.getPrevLineKey()
						&& keyCode != ContentDetailView.getNextLineKey())
				{
					handled = false;
				}
				detailView.keyLongPressed = false;
				if (detailView.anchor != -1)
				{
					if (detailView.anchor == detailView.index
							&& detailView.selectionEnd - detailView.selectionStart > 0)
					{
						ContentDetailView.updateHighlight(detailView, detailView.selectionStart,
								detailView.selectionEnd + 1);
					}
					else
					{
						ContentDetailView.updateHighlight(detailView, Math.min(detailView.anchor, detailView.index),
								Math.max(detailView.anchor, detailView.index) + 1);
					}
				}
			}
			else
			{
				// A long press already acted on this hold, so releasing the key must not also
				// speak the character.
				if (detailView.keyLongPressed)
				{
					detailView.keyLongPressed = false;
				}
				else
				{
					ContentDetailView.speakChar(detailView, detailView.text.charAt(detailView.index));
				}
				ContentDetailView.onKeyProcessed(detailView);
			}
		}
		else
		{
			handled = false;
		}
		return handled;
	}
}
