/*
 * Shows a dialog with a title and then either a list of text results or a connect-error panel, and
 * passes the user's choice back through a ScanDialogListener. The constructor only stores the
 * activity, title and listener. onCreate inflates the layout, looks up every view, sizes the
 * window, and makes both cancel and the close icon dismiss the dialog. showResults and
 * showConnectError then switch which panel is visible. Both use view fields that are set only in
 * onCreate, so they must be called after the dialog has been created.
 */
package com.rc.nutrition365.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.rc.nutrition365.R;
import com.rc.nutrition365.home.adapter.ScanDialogAdapter;
import com.rc.nutrition365.home.recyle.ScanDialogListener;

import java.util.ArrayList;

public class CustomScanDialog extends Dialog {
	private Activity activity;
	private String title;
    private LinearLayout previewLayout;
	private ListView resultList;
	private TextView connectErrorView;
	private ImageView closeButton;
	private RelativeLayout errorLayout;
	private CustomScanDialog scanDialog;
	private ScanDialogListener listener;
	/**
	 * Starts as an empty list. showResults replaces it with the list it is given, and the
	 * item-click handler reads from it.
	 */
	private ArrayList<String> results=new ArrayList<String>();
	ScanDialogAdapter adapter;
	
	public CustomScanDialog(Activity context,String title,ScanDialogListener listener) {  
		// Uses the app's own dialog style instead of the default theme.
		super(context,R.style.blend_theme_dialog);
		this.activity=context;
		this.title=title;
		this.listener=listener;
	}		

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LinearLayout main=(LinearLayout) LayoutInflater.from(activity).inflate(R.layout.blend_dialog_preview_layout, null);
		TextView titleView=(TextView) main.findViewById(R.id.blend_dialog_title);
	    closeButton=(ImageView) main.findViewById(R.id.blend_dialog_close);
		titleView.setText(title);
		previewLayout=(LinearLayout) main.findViewById(R.id.blend_dialog_preview);
		resultList=(ListView) main.findViewById(R.id.blend_dialog_nextview);
		connectErrorView=(TextView) main.findViewById(R.id.blend_dialog_connect_error);
		errorLayout=(RelativeLayout) main.findViewById(R.id.blend_dialog_preview_error);
		// The window size is applied before setContentView. It changes the attributes of the
		// window this dialog already owns.
		adjustWindow();
		// Tapping outside the dialog cancels it, and the cancel listener turns that cancel into a
		// dismiss.
		setCanceledOnTouchOutside(true);
		setOnCancelListener(new OnCancelListener(){

			@Override
			public void onCancel(DialogInterface dialog) {
				dismiss();
			}
		});
		closeButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
              dismiss();
			}
		});
		setContentView(main);
	}
	
	// Sizes the dialog relative to the screen and centers it
	private void adjustWindow(){
		Display display = activity.getWindowManager().getDefaultDisplay();  
		WindowManager.LayoutParams lp = this.getWindow().getAttributes();  
		// The window is 40% of the display height and 60% of its width, truncated by the int cast.
		// For example, a 1080x1920 display gives a height of 768 and a width of 648.
		lp.height = (int) (display.getHeight() * 0.4);  
		lp.width = (int) (display.getWidth() * 0.6);
		this.getWindow().setAttributes(lp);  
		this.getWindow().setGravity(Gravity.CENTER);
	}
	
	public void showResults(ArrayList<String>list){
            // A null or empty list is not an error here. It falls through to the connect-error
            // panel instead.
            if (list != null && list.size() > 0) {
                // Clears the list kept from the previous call, which is the caller's own object,
                // unless it is the new list itself.
                // It then keeps a reference to the new list, the same one the adapter shows.
                if (results != list) {
                    results.clear();
                }
                results = list;
                this.previewLayout.setVisibility(View.GONE);
                this.errorLayout.setVisibility(View.GONE);
                this.resultList.setVisibility(View.VISIBLE);
                // A new adapter is built on every call. It is handed the same list that results
                // now points to, so a row position indexes straight into results.
                adapter = new ScanDialogAdapter((activity), list);
                this.resultList.setAdapter(adapter);
                resultList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
                        // The dialog is dismissed before the listener runs. The listener then gets
                        // the tapped position and that row's string.
                        dismiss();
                        if (listener != null) {
                            listener.onScanError(position, results.get(position));
                        }

                    }
                });
            } else {
                this.showConnectError();
            }


    }
	
	/**
	 * Shows the preview panel and hides both the error layout and the result list. Tapping the
	 * connect-error text calls onScanFinish on the listener but leaves the dialog open.
	 */
	public void showConnectError(){
		this.previewLayout.setVisibility(View.VISIBLE);
		this.errorLayout.setVisibility(View.GONE);
		this.resultList.setVisibility(View.GONE);
		connectErrorView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if(listener!=null){
					listener.onScanFinish();
				}
			}
		});
	}
}
