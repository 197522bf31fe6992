/*
 * Wraps a single MMAPI Player for one audio track loaded from a classpath resource. load()
 * releases any previous player, then creates, realizes and prefetches a new one, leaving player
 * null if any step fails. play() starts the track, and release() silences, stops, deallocates and
 * closes it.
 */
package unnamed;

import java.io.InputStream;

import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.media.control.VolumeControl;

public class MusicPlayer
{
	private Player player; //只播放一段音频，不能同时播放多段
	public String trackPath; //音轨资源路径

	/**
	 * @param loop true means infinite looping
	 */
	public MusicPlayer(String trackPath, String type, boolean loop)
	{
		load(trackPath, type, loop);
	}

	public void load(String trackPath, String type, boolean loop)
	{
		InputStream is;

		System.out.println("Load music: "+trackPath);
		this.trackPath=trackPath;

		is=null;

		release();

		try{
			// The resource is resolved through String's class, so trackPath needs a leading '/' to
			// be found from the classpath root.
			is="".getClass().getResourceAsStream(trackPath);
			player=Manager.createPlayer(is, type);
			player.realize();
			// A loop count of -1 repeats indefinitely, and 1 plays the track once.
			if(loop)
				player.setLoopCount(-1);
			else
				player.setLoopCount(1);

			player.prefetch();
			
			is.close();
			is=null;
		}catch(Exception ex){
			DrawUtil.printException(ex);
			try{
				if(is != null)
					is.close();
			}catch(Exception e){
			}
			if(player != null)
				player.close();
			player=null;
		}
	}

	public void play()
	{
		// Does nothing if loading failed and left player null.
		if(player == null)
			return;
		try{
			player.start();
		}catch(Exception ex){
			DrawUtil.printException(ex);
		}
	}

	public void release()
	{
		if(player == null)
			return;
		try{
			// The volume drops to 0 before the player is stopped and freed.
			setVolume(0);
			if(player.getState() == Player.STARTED){
				player.stop();
			}
			player.deallocate();
			player.close();
			player=null;
		}catch(Exception ex){
			DrawUtil.printException(ex);
		}
	}

	/**
	 * @param level 0-100
	 */
	public void setVolume(int level)
	{
		VolumeControl vc;
		vc=(VolumeControl)player.getControl("VolumeControl");
		if(vc != null)
			vc.setLevel(level);
	}
}
