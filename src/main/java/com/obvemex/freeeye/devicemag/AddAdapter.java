/*
 * Serves a fixed five-row form to a list: each row pairs a label from string resources with an
 * editable field, and the rows are not backed by data objects, so entered values live only in the
 * row views. getView builds each row and wires a clear button and a background that follow the
 * field's focus and text. The third row is prefilled from a resource string and the fifth masks
 * its input as a password. A scan image, when clicked, resets the scan state in the shared
 * application object and starts CaptureActivity.
 */
package com.obvemex.freeeye.devicemag;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obvemex.freeeye.CaptureActivity;
import com.obvemex.freeeye.R;
import com.obvemex.freeeye.data;

public class AddAdapter extends BaseAdapter {
	int m_num;
	Context m_Context;
	String[] m_ItemNameArray;
	public AddAdapter(Context Con) {
		m_Context = Con;
		// The order of this array fixes the row positions that getView tests, so index 2 is the
		// prefilled row and index 4 the masked one.
		m_ItemNameArray = new String[] {m_Context.getResources().getString(R.string.sev_name), m_Context.getResources().getString(R.string.net_ip),
				m_Context.getResources().getString(R.string.port_no), m_Context.getResources().getString(R.string.uname), m_Context.getResources().getString(R.string.upwd)};
		// Cached once, so getCount always returns the array length, 5.
		m_num = m_ItemNameArray.length;
	}
	public int getCount() {
		return m_num;
	}

	public Object getItem(int arg0) {
		return null;
	}

	public long getItemId(int arg0) {
		return 0;
	}

	/**
	 * A row is inflated once for its position and handed back when the list lays out again, so
	 * typed text is kept.
	 */
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled view is reused only if its tag matches this position; for example, a view
		// tagged 4 offered for position 2 is dropped and a new row is inflated, because the rows
		// differ in input type and prefill.
		if (convertView != null && Integer.valueOf(position).equals(convertView.getTag()))
			return convertView;
		View view = LayoutInflater.from(m_Context).inflate(R.layout.device_item_x, null);
		// The position is boxed to an Integer here, which is what the Integer.valueOf comparison
		// above expects to find.
		view.setTag(position);
		final TextView nameTxt = (TextView)view.findViewById(R.id.item_name);
		final EditText contentTxt = (EditText)view.findViewById(R.id.item_content);
		ImageView codeImage = (ImageView)view.findViewById(R.id.code_der);
		final ImageView clearBtn = (ImageView)view.findViewById(R.id.clean_btn);
		final RelativeLayout editLayout =(RelativeLayout) view.findViewById(R.id.edit_layout);
		// Starting state: the clear button is hidden and not clickable, and the background is
		// normal, until text or focus changes it.
		clearBtn.setVisibility(View.INVISIBLE);
		clearBtn.setClickable(false);
		editLayout.setBackgroundResource(R.drawable.background_edit_normal);
		clearBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				contentTxt.setText("");
			}
		});
		contentTxt.addTextChangedListener(new TextWatcher() {
			// Non-empty text shows the clear button only while the field has focus, and empty text
			// always hides it; either way the background follows focus.
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				if (s.toString().length() > 0) {
	   				if (contentTxt.hasFocus()) {
	   					clearBtn.setVisibility(View.VISIBLE);
	   					clearBtn.setClickable(true);
	   					editLayout.setBackgroundResource(R.drawable.background_edit_focus);
	   				}
	   				else {
	   					clearBtn.setVisibility(View.INVISIBLE);
	   					clearBtn.setClickable(false);
	   					editLayout.setBackgroundResource(R.drawable.background_edit_normal);
	   				}
	   			}
	   			else {
					clearBtn.setVisibility(View.INVISIBLE);
					clearBtn.setClickable(false);
					if (contentTxt.hasFocus() == false)
						editLayout.setBackgroundResource(R.drawable.background_edit_normal);
    				else
    					editLayout.setBackgroundResource(R.drawable.background_edit_focus);
	   			}
			}
			
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				
			}

			public void afterTextChanged(Editable s) {
				
			}
		});
		// Complements the text watcher: losing focus hides the button, and gaining focus shows it
		// only if text is already present.
		contentTxt.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			public void onFocusChange(View view, boolean hasFocus) {
				if (hasFocus == false) {
    				clearBtn.setVisibility(View.INVISIBLE);
    				clearBtn.setClickable(false);
    				editLayout.setBackgroundResource(R.drawable.background_edit_normal);
				}
				else {
					editLayout.setBackgroundResource(R.drawable.background_edit_focus);
					if (contentTxt.getText().toString().length() > 0) {
						clearBtn.setVisibility(View.VISIBLE);
						clearBtn.setClickable(true);
					}
				}
			}
		});
		codeImage.setOnClickListener(codeBtnListener);
		codeImage.setVisibility(View.GONE);
		if (position == 2) {
			// Setting the text fires the watcher above, and because the new field has no focus,
			// the clear button stays hidden.
			contentTxt.setText(m_Context.getResources().getString(R.string.init_port));
		}
		else if (position == 4) { //password
			contentTxt.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
		}
		nameTxt.setText(m_ItemNameArray[position]);
		return view;
	}
	
	/**
	 * Both casts require m_Context to be an Activity whose Application is data, or a
	 * ClassCastException is thrown; the scan fields are cleared before CaptureActivity starts.
	 */
	private View.OnClickListener codeBtnListener = new View.OnClickListener() {
		public void onClick(View v) {
			ImageView btnPic = (ImageView)v;
			btnPic.setImageResource(R.drawable.code_d);
			data g_data = (data)((Activity)m_Context).getApplication();
			g_data.ScanCode = "";
			g_data.codeChgFlag = false;
			Intent scanCodeIntent = new Intent(m_Context, CaptureActivity.class);
			((Activity)m_Context).startActivity(scanCodeIntent);
		}
	};
}
