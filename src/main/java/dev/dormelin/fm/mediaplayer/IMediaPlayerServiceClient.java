/*
 * Declares the callbacks a client implements to hear of audio focus changes, noisy output, player
 * setup, buffering, sleep-timer expiry, errors and volume key presses.
 */
package dev.dormelin.fm.mediaplayer;

public interface IMediaPlayerServiceClient {

	public void onAudioFocusGain();
    public void onAudioFocusLossTransientCanDuck();
    public void onAudioFocusLossTransient();
    public void onAudioFocusLoss();
    public void onAudioBecomeNoisy();
    
	public void onInitializePlayerStart(final String track);
    public void onInitializePlayerSuccess();
    public void onBufferingPlayer();
    public void onOffTimerExpired();
	public void onError();
	public void onKeyDownVolumeDown(final int volume);
	public void onKeyDownVolumeUp(final int volume);
	
}
