/*
 * Search field made of an EditText with a search button laid over its right edge, plus a speech
 * button when the device has an activity for the speech recognition intent. hasSpeech is checked
 * during init and decides both the drawables and the widths: with speech, the edit area takes
 * 247/320 of the width and the speech button fills the rest of the 302/320 row. Callers attach
 * search and speech listeners, read or set the text, and call onDestroy to close the soft
 * keyboard.
 */
package com.fennotra.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Selection;
import android.view.Gravity;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import com.fennotra.R;
import com.fennotra.common.MyEditLinstene;
import com.fennotra.common.MyEditMaxLengthLinstener;

import java.util.List;

public class SearchEdit extends RelativeLayout {
	EditText editText;
	ImageButton search;
	ImageButton speech;
	RelativeLayout editLayout;
	RelativeLayout searchLayout;
	RelativeLayout speechLayout;
	Context context;
	
	/**
	 * Screen width and the screen height less the status bar, visible to subclasses for scaling.
	 */
	protected int width;
	protected int height;
	public SearchEdit(Context context){
		super(context);
		this.context  = context;
		width = UiHelper.getScreenWidthNow(context);
		height = UiHelper.getScreenHeightNow(context)-UiHelper.STATUSBARHEIGHT;
		init();
		// This is applied after init, so the whole control is 302/320 wide and 59/455 tall
		// whichever branch init took.
		this.setLayoutParams(new RelativeLayout.LayoutParams(width*302/320, height*59/455));
	}
	
	private void init(){
		editLayout = new RelativeLayout(context);
		searchLayout = new RelativeLayout(context);
		// searchLayout overlaps editLayout at the same size, and right gravity pins the search
		// button to its right side, inside the edit background.
		searchLayout.setGravity(Gravity.RIGHT);
		
		editText = new EditText(context);
		editText.setLayoutParams(new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
		editText.setBackgroundResource(R.drawable.selector_edit);
		editText.addTextChangedListener(new MyEditMaxLengthLinstener(9, editText));
		editText.setFilters(new InputFilter[]{new MyEditLinstene()});
		
		search = new ImageButton(context);
		search.setLayoutParams(new RelativeLayout.LayoutParams(width*36/320, height*34/455));
		search.setBackgroundResource(R.drawable.selector_search);
		
		// With speech, the field is 247/320 wide with 2/320 right padding; without it, the field
		// fills the row and the search button gets 12/320 right padding instead of 8/320.
		if(hasSpeech()){
			editLayout.setBackgroundResource(R.drawable.edit_background);
			editLayout.setPadding(width*10/320, height*8/455, width*2/320, height*11/455);
			searchLayout.setPadding(0, height*11/455, width*8/320, 0);
			editLayout.setLayoutParams(new RelativeLayout.LayoutParams(width*247/320, height*59/455));
			searchLayout.setLayoutParams(new RelativeLayout.LayoutParams(width*247/320, height*59/455));
			
			initSpeech();
		}else{
			editLayout.setBackgroundResource(R.drawable.edit_background2);
			editLayout.setPadding(width*10/320, height*8/455, width*8/320, height*11/455);
			searchLayout.setPadding(0, height*11/455, width*12/320, 0);
			editLayout.setLayoutParams(new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT, height*59/455));
			searchLayout.setLayoutParams(new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT, height*59/455));
		}
		
		editLayout.addView(editText);
		searchLayout.addView(search);
		
		this.addView(editLayout);
		this.addView(searchLayout);
	}
	
	private void initSpeech(){
		speechLayout = new RelativeLayout(context);
		speechLayout.setLayoutParams(new LayoutParams(width*302/320, height*59/455));
		// A left padding of 247/320 inside a 302/320 layout places the 53/320-wide speech button
		// right after the edit area: on a 320 px screen it spans x 247 to 300.
		speechLayout.setPadding(width*247/320, 0, 0, 0);
		
		speech = new ImageButton(context);
		speech.setLayoutParams(new LayoutParams(width*53/320, height*59/455));
		speech.setBackgroundResource(R.drawable.selector_speech);
		speechLayout.addView(speech);
		this.addView(speechLayout);
	}
	public boolean hasSpeech(){
		PackageManager pm = context.getPackageManager();
		List<ResolveInfo> activities = pm.queryIntentActivities(
		new Intent("android.speech.action.RECOGNIZE_SPEECH"), 0);	
		// An empty list means no activity answers the recognition intent, so no speech button is
		// built.
		if (activities.size() == 0){
			return false;
		}
		return true;
	}
	
	public void setText(CharSequence str){
		editText.setText(str);
		Editable editable = editText.getText(); 
		if (editable != null) 
		{ 
			if (editable.length() > 0 ) 
			{ 
				// Moves the cursor to the end of the new text; this is skipped for empty text.
				Selection.setSelection(editable, editable.length()); 
			} 
		} 
	}
	
	public String getText(){
		return editText.getText().toString();
	}
	public void setOnSearchLinsener(OnClickListener listener){
		search.setOnClickListener(listener);
	}
	public void setOnSpeechListener(OnClickListener listener){
		// speech stays null when hasSpeech was false, and the listener is then dropped.
		if(speech!=null){
			speech.setOnClickListener(listener);
		}
	}
	public void onDestroy(Activity activity){
		// Hides the soft keyboard tied to the EditText's window; the activity serves only to look
		// up the input method service.
		InputMethodManager imm = (InputMethodManager)activity.getSystemService(Context.INPUT_METHOD_SERVICE);  
		imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);  
	}
}
