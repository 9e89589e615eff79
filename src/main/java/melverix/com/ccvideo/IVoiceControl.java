/*
 * Callbacks for voice control: handle recognized phrases, speak, restart listening.
 */
package melverix.com.ccvideo;

public interface IVoiceControl {

    void processVoiceCommands(String... results);
    void toSpeak(String speech);
    void restartListeningService();
}
