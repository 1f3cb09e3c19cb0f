// The example host's start (stubs/): starts the game in the folder named by the first argument
// (./run by default), then runs each line of standard input as the player's command, ticks the game
// once and renders one frame, and prints what the player is shown. End of input stops the server
// and ends the process, as the game does when it quits.
package host;

import org.apache.logging.log4j.Level;
import org.apache.logging.log4j.core.config.Configurator;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

public class ExampleHost {
    public static void main(String[] args) throws Exception {
        Configurator.setRootLevel(Level.INFO);
        Path dir = Paths.get(args.length > 0 ? args[0] : "run").toAbsolutePath();
        Files.createDirectories(dir);
        Game game = Game.start(dir, (kind, text) -> System.out.println("[" + kind + "] " + text.getString()));
        System.out.println("> type a command, e.g. dream_sakura ... (end of input stops)");
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line; (line = in.readLine()) != null; ) {
            if (line.isBlank()) continue;
            System.out.println("> " + line);
            game.command(line.trim());
            game.tick();
            game.renderFrame();
        }
        game.stop();
        System.out.println("Server stopped");
        System.exit(0);
    }
}
