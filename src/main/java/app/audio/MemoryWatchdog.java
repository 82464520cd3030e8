/*
 * Background thread that, only on SDK levels below Ice Cream Sandwich, calls System.gc every five
 * seconds while its own ToneTrack reference reports running. The handler argument is not kept.
 */
package app.audio;

import android.os.Build;

import app.util.DeviceInfo;

 public final class MemoryWatchdog extends Thread {  
     public ToneTrack recorder;  
       
     public MemoryWatchdog(SwipeHandler handler, ToneTrack recorder) {  
         super();  
         this.recorder=recorder;  
     }  
       
     @Override
     public final void run() {  
     	int sdkVersion=DeviceInfo.getSdkVersion();
     	if(sdkVersion>=Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
     		return;
     	}
     	
         // collect garbage periodically while the tone is running
         while(recorder!=null && recorder.running) {  
             try {  
                 Thread.sleep(5000L);  
                 System.gc();  
             } catch(Exception ex) {  
                 // Any exception, such as an interrupt during the sleep, ends the loop.
                 break;  
             }  
         }  
     }  
 }
