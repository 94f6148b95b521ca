/*
 * Stand-in for the Blu-ray player's part: loads MenuXlet, starts it, presents title 1, then reads
 * lines from standard input: "key N" presses a remote key, "command N" has the show run its
 * command N, "gpr N V" writes a GPR as the disc's other programs do, "pause" and "start" pause and
 * resume the xlet. The end of input ejects the disc.
 */
import java.io.BufferedReader;
import java.io.InputStreamReader;

import javax.tv.service.SIManager;
import javax.tv.service.selection.ServiceContextFactory;
import javax.tv.xlet.XletContext;

import org.bluray.net.BDLocator;
import org.bluray.system.RegisterAccess;
import org.bluray.ti.Title;
import org.bluray.ti.selection.TitleContext;
import org.dvb.event.EventManager;

import com.quaberix.bdjmenu.MenuXlet;

public class Launcher {
    public static void main(String[] args) throws Exception {
        final MenuXlet xlet = new MenuXlet();
        XletContext context = new XletContext() {
            public void notifyDestroyed() {
                System.out.println("Player: the xlet has destroyed itself");
            }
        };
        xlet.initXlet(context);
        xlet.startXlet();
        Title title = (Title) SIManager.createInstance().getService(new BDLocator("bd://1"));
        ((TitleContext) ServiceContextFactory.getInstance().getServiceContext(context))
            .start(title, true);
        xlet.animationEngine.waitForInitialization();

        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        for (String line = in.readLine(); line != null; line = in.readLine()) {
            String[] words = line.trim().split("\\s+");
            System.out.println("> " + line.trim());
            try {
                if (words[0].equals("key")) {
                    int delivered = EventManager.getInstance().keyPressed(Integer.parseInt(words[1]));
                    if (delivered == 0) System.out.println("Player: key " + words[1] + " not delivered");
                } else if (words[0].equals("command")) {
                    XletShowCommands command = new XletShowCommands(xlet.show);
                    command.setCommandNumber(Integer.parseInt(words[1]));
                    command.execute(xlet.show);
                } else if (words[0].equals("gpr")) {
                    RegisterAccess.getInstance()
                        .setGPR(Integer.parseInt(words[1]), Integer.parseInt(words[2]));
                } else if (words[0].equals("pause")) {
                    xlet.pauseXlet();
                } else if (words[0].equals("start")) {
                    xlet.startXlet();
                } else if (words[0].length() > 0) {
                    System.out.println("Player: unknown line");
                }
            } catch (RuntimeException e) {
                System.out.println("Player: " + e);
            }
        }
        System.out.println("Player: disc ejected");
        xlet.destroyXlet(true);
    }
}
