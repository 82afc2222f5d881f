/*
 * Shows a grid of lamp entries taken from the parsed configuration and keeps it current by polling
 * the status reply that the UDP receiver stores in a static field. onCreate reads ip and dev from
 * the intent extras, then init_view wires the views and init_data builds the adapter and starts a
 * background poller. The poller posts message 0 to the handler, which refreshes the adapter on the
 * UI thread. A touch on the light layout ends the poller and closes the screen.
 */
package com.bravotix;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.LinearLayout;

import com.config.ParseConfig;
import com.dao.Config_Dot;
import com.example.smartcontrol.R;
import com.net.UdpService;
import com.util.MyThread;

import java.util.ArrayList;
import java.util.List;

public class Activity_Lights extends Activity {
    private String ip;
    private String dev;
    private GridView gridView;
    private BaseAdapter adapter;
    private MyThread statusCheck ;
    private LinearLayout light;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_lights);
        Bundle bundle = this.getIntent().getExtras();
        if (bundle != null) {
            ip = bundle.getString("ip");
            dev= bundle.getString("dev");
        }
        init_view();
        init_data();
    }

    private  void init_view(){
        light = (LinearLayout) this.findViewById(R.id.light);
        gridView = (GridView) this.findViewById(R.id.gridView);
        // A transparent selector, so pressed cells show no highlight.
        gridView.setSelector(new ColorDrawable(0));
        light.setOnTouchListener(new LinearLayout.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // Ends the poller before finishing; returning false leaves the touch unconsumed.
                if(statusCheck!=null){
                    statusCheck.endThread();
                }
                finish();
                return false;
            }
        });
    }

    private void init_data(){
        List<Config_Dot> configDots = new ParseConfig().get_dotlist();
        List<Config_Dot> lamps =new ArrayList<Config_Dot>();
        if(configDots!=null){
            for(int i=0;i<configDots.size();i++){
                // Only entries whose id is above 3000 count as lamps: id 3001 is kept and 3000 is
                // not. A null list from the parser leaves the grid empty.
                if(configDots.get(i).getId()>3000){
                    lamps.add(configDots.get(i));
                }
            }
        }
        adapter=new SceneLightItemAdapter(this,this,lamps,gridView,ip,dev);
        gridView.setAdapter(adapter);
        statusCheck=new MyThread(){
            @Override
            public void run() {
                String lastReply="";
                // Every 400 ms the reply is compared with the last one seen, so only a changed,
                // non-empty reply triggers a refresh: ";1;0" followed by ";1;0" posts once, and a
                // later ";0;0" posts again. The loop continues while getStatus() returns true.
                while (getStatus()) {
                    try {
                        Thread.sleep(400);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                   if(UdpService.LightStatusReply.length()>0&&!lastReply.equals(UdpService.LightStatusReply)){//有状态返回
                        Message message=new Message();
                        message.what=0;
                        handler.sendMessage(message);
                        lastReply=UdpService.LightStatusReply;

                    }
                }
            }
        };
        new Thread(statusCheck).start();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The back key finishes the screen without the background touch, so the poller ends here.
        statusCheck.endThread();
    }

    /**
     * This handler is built on the main thread along with the activity, so handleMessage runs
     * there and can touch the adapter. The poller thread only posts messages to it.
     */
    Handler handler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if(msg.what==0){
                adapter.notifyDataSetChanged();
            }
        }
    };
}
