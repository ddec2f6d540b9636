/*
 * Handles a choice from the content view's option dialog. The chosen ListItem's id picks an action
 * on ContentDetailView, while link items open a dialer, phone app or browser. The dialog is
 * dismissed after every choice, including unknown ids.
 */
package com.elvator.common;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.AdapterView;

import java.util.List;

final class ContentDetailMenuClickListener implements AdapterView.OnItemClickListener
{
	private final ContentDetailView detailView;
	private final List items;
	private final Dialog dialog;

	ContentDetailMenuClickListener(ContentDetailView detailView,
			final List items, final Dialog dialog)
	{
		this.detailView = detailView;
		this.items = items;
		this.dialog = dialog;
	}

	@Override
	public final void onItemClick(final AdapterView parent,
			final View view, final int index, final long id)
	{
		// Ids are fixed action codes, not positions; the click position indexes items directly, so
		// the list must match the adapter's order.
		final ListItem item = (ListItem) items.get(index);
		switch (item.id)
		{
			case 0:
				detailView.readAll(detailView.context);
				break;
			case 1:
				detailView.readSelection(detailView.context);
				break;
			case 2:
				detailView.readLine();
				break;
			case 3:
				ContentDetailView.clearAll();
				break;
			case 4:
				detailView.searchOnline(detailView.context);
				break;
			case 5:
				detailView.translate(detailView.context);
				break;
			case 6:
				detailView.jumpToStart();
				break;
			case 7:
				detailView.sendMessage(detailView.context);
				break;
			case 8:
				detailView.jumpToEnd();
				break;
			case 9:
				detailView.selectAllText();
				break;
			case 10:
				detailView.toggleReadMode();
				break;
			case 11:
				detailView.openInBrowser(detailView.context);
				break;
			case 12:
			{
				// Id 12 comes from LinkItem, whose name holds the full link. Links starting with
				// tel: dial the number with the prefix stripped; any other link, mailto: included,
				// is opened with ACTION_VIEW.
				String link = item.name;
				if (link.startsWith("tel:"))
				{
					String number = item.getItem();
					if (DeviceUtil.isPackageInstalled(detailView.context,
							"com.elvator.phonepackage"))
					{
						DeviceUtil.callPhone(detailView.context, number);
					}
					else
					{
						Intent intent = new Intent("android.intent.action.DIAL");
						intent.setData(Uri.parse(link));
						detailView.startActivity(intent);
					}
				}
				else
				{
					Intent intent = new Intent("android.intent.action.VIEW",
							Uri.parse(link));
					// If the browser package checked here is installed, the intent is pinned to
					// it; otherwise the user picks an app from a chooser.
					if (DeviceUtil.isPackageInstalled(detailView.context,
							"com.elvator.browser"))
					{
						intent.setPackage("com.elvator.browser");
						detailView.startActivity(intent);
					}
					else
					{
						detailView.startActivity(Intent.createChooser(intent,
								"请选择浏览应用"));
					}
				}
			}
				break;
			case 13:
			{
				ClipboardUtil.copy(detailView.text, detailView);
				SpeechManager.getInstance().speak("已复制");
			}
				break;
			default:
				break;
		}
		dialog.dismiss();
	}

}
