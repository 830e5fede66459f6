/*
 * Builds a fixed five-row form for a device's connection settings: server name, IP, port, user
 * name and password. Each row pairs a label with a field filled from the DeviceMemberInfo passed
 * in. Rows are told apart by position alone, since getItem and getItemId carry no data, and
 * getView fills each field through a switch on that position. On every row, a text watcher and a
 * focus listener apply the same rules, so the clear button and field background follow both the
 * field's focus and its content.
 */
package com.obvemex.freeeye.devicemag;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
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

public class InitAdapter extends BaseAdapter {

	Context m_Context;
	/**
	 * Labels in row order; getView indexes them by position, so their order must match switch
	 * cases 0 to 4.
	 */
	String[] ITEMS;
	/**
	 * Fixed at the five labels; getCount returns it, so getView only ever sees positions 0 through
	 * 4.
	 */
	int	m_Num;
	DeviceMemberInfo m_deviceInfo;

	public InitAdapter(Context context, DeviceMemberInfo deviceMsg) {
		m_Context = context;
		m_deviceInfo = deviceMsg;
		
		ITEMS = new String[] {
			m_Context.getResources().getString(R.string.sev_name),
			m_Context.getResources().getString(R.string.net_ip),
			m_Context.getResources().getString(R.string.port_no),
			m_Context.getResources().getString(R.string.uname),
			m_Context.getResources().getString(R.string.upwd)
		};
		m_Num = ITEMS.length;
	}

	@Override
	public int getCount() {
		return m_Num;
	}

	@Override
	public Object getItem(int arg0) {
		// Nothing here writes edits back to m_deviceInfo, so the current values exist only in the
		// row views.
		return null;
	}

	@Override
	public long getItemId(int arg0) {
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		
		// Each row is inflated once for its position, with its own listeners, and handed back when
		// the list lays out again, so edited text is kept and no state passes between rows.
		if (convertView != null && Integer.valueOf(position).equals(convertView.getTag()))
			return convertView;
		ViewGroup view =(ViewGroup)(LayoutInflater.from(m_Context).inflate(R.layout.device_item_x, null));
		// Records the position this view was built for, which the reuse check above compares
		// against.
		view.setTag(position);
		final EditText typeEdit = (EditText) view.findViewById(R.id.item_content);
		TextView typeText = (TextView) view.findViewById(R.id.item_name);
		final ImageView codeImage = (ImageView) view.findViewById(R.id.code_der);
		final ImageView clearBtn = (ImageView) view.findViewById(R.id.clean_btn);
		final RelativeLayout editLayout = (RelativeLayout) view.findViewById(R.id.edit_layout);
		
		codeImage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {	
				codeImage.setImageResource(R.drawable.code_d);

				final data g_data = (data) ((Activity) m_Context).getApplication();
				
				g_data.ScanCode = "";
				g_data.codeChgFlag = false;
				g_data.inAppStatus = false;
				final Intent scanCode = new Intent(m_Context, CaptureActivity.class);
				((Activity) m_Context).startActivity(scanCode);
			}
		});
		
		clearBtn.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {				
				// Clearing fires onTextChanged with empty text, which hides the clear button
				// again.
				typeEdit.setText("");
			}
		});
		
		typeEdit.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				
				// The clear button is visible and clickable only while the field is both non-empty
				// and focused, and the background follows focus alone. For example, deleting the
				// last character while focused hides the button but keeps the focus background.
				if (s.toString().length() > 0){
					if (typeEdit.hasFocus()){
						clearBtn.setVisibility(ImageView.VISIBLE);
						clearBtn.setClickable(true);
						editLayout.setBackgroundResource(R.drawable.background_edit_focus);
					} else {
						clearBtn.setVisibility(ImageView.INVISIBLE);
						clearBtn.setClickable(false);
						editLayout.setBackgroundResource(R.drawable.background_edit_normal);
					}	
				} else {
					clearBtn.setVisibility(ImageView.INVISIBLE);
					clearBtn.setClickable(false);
					if (!typeEdit.hasFocus()){
						editLayout.setBackgroundResource(R.drawable.background_edit_normal);
					} else {
						editLayout.setBackgroundResource(R.drawable.background_edit_focus);
					}	
				}
								
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {					
				
			}
		});
		
		typeEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {		
			@Override
			public void onFocusChange(View v, boolean hasFocus) {				
				// Applies the text watcher's rules when focus changes: losing focus always hides
				// the button, and gaining focus shows it only if text is present.
				if (!hasFocus){
					clearBtn.setVisibility(ImageView.INVISIBLE);
					clearBtn.setClickable(false);
					editLayout.setBackgroundResource(R.drawable.background_edit_normal);
				}else{
					editLayout.setBackgroundResource(R.drawable.background_edit_focus);
					
					if (typeEdit.getText().toString().length() > 0){
						clearBtn.setVisibility(ImageView.VISIBLE);
						clearBtn.setClickable(true);
					}
				}
			}
		});
		
		switch (position) {
		case 0:
			typeText.setText(ITEMS[0]);
			typeEdit.setText(m_deviceInfo.servName);
			typeEdit.setTextColor(Color.GRAY);
			// The server name is grey and unfocusable, so it cannot be edited, and its clear
			// button never appears because the field never gains focus.
			typeEdit.setFocusable(false);
			codeImage.setVisibility(ImageView.GONE);
			break;
		case 1:
			typeText.setText(ITEMS[1]);
			typeEdit.setText(m_deviceInfo.ip);
			codeImage.setVisibility(ImageView.GONE);
			break;
		case 2:
			typeText.setText(ITEMS[2]);
			typeEdit.setText(m_deviceInfo.port);
			codeImage.setVisibility(ImageView.GONE);
			break;
		case 3:
			typeText.setText(ITEMS[3]);
			typeEdit.setText(m_deviceInfo.uname);
			codeImage.setVisibility(ImageView.GONE);
			break;
		case 4:
			typeText.setText(ITEMS[4]);
			// The password variation masks the stored password in this row only; the other rows
			// keep the layout's input type.
			typeEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
			typeEdit.setText(m_deviceInfo.upwd);
			codeImage.setVisibility(ImageView.GONE);
			break;
		}

		
		
		return view;
	}
}
