/*
 * Turns headset broadcasts into calls on the owning SwipeHandler. A plug event whose state extra
 * is zero routes to onHeadsetUnplugged, and any other state value routes to onHeadsetPlugged. An
 * audio-becoming-noisy broadcast mutes the music stream through the handler's context. A plug
 * event that carries no state extra, and any other action, is ignored.
 */
package app.audio;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;

import app.util.AudioUtils;

 public final class HeadsetReceiver extends BroadcastReceiver {  
     public SwipeHandler handler;  
       
     public HeadsetReceiver(SwipeHandler handler) {  
         super();  
         this.handler=handler;  
     }  
       
     @Override
     public final void onReceive(Context context, Intent intent) {  
         // Null intents are ignored.
         if(intent==null) {  
             return;  
         }  
           
         if(Intent.ACTION_HEADSET_PLUG.equals(intent.getAction())) {  
             if(intent.hasExtra("state")) {  
                 // The default of 0 never applies, because hasExtra was checked first.
                 if(intent.getIntExtra("state", 0) ==0) {  
                    SwipeHandler.onHeadsetUnplugged(handler);  
                }  else {  
                	SwipeHandler.onHeadsetPlugged(handler);  
                }  
             }  
        } else if(AudioManager.ACTION_AUDIO_BECOMING_NOISY.equals(intent.getAction())) {  
             AudioUtils.muteStream(SwipeHandler.getContext(handler), AudioManager.STREAM_MUSIC);  
         }
     }  
 }
