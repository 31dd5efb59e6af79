/*
 * Each test starts ChatGames from this module's classes folder, optionally with Vault and with a
 * config.yml written first. It then drives the server by ticking, joining players, chatting and
 * dispatching commands, and checks the lines that the console and each player collected. The
 * server keeps its own tick count, so every wait is counted in ticks.
 */
package me.snowman.chatgames;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.bukkit.Server;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

// Loads ChatGames into the stand-in server as its start does, then plays as the players and the console do
class ChatGamesTest {

    // A game every second; Shuffle has one word, so that its answer is known
    private static final String FAST = "Time: 1\nShuffle:\n  words: [creeper]\n";
    /**
     * Groups 1 to 3 hold an arithmetic question's operands and sign, group 4 the word to type in a
     * Random game and group 5 the scrambled word. find() is used, so a prefix such as [ChatGames]
     * before the question still matches.
     */
    private static final Pattern QUESTION = Pattern.compile("What is (\\d+) (.) (\\d+)\\?|type (\\w+) wins|Unscramble (\\w+)!");

    /**
     * JUnit makes a new empty folder for each test, so a config.yml written or saved by one test
     * never reaches another.
     */
    @TempDir
    File plugins;
    Server server;
    CommandSender console;

    /**
     * A non-null config is written before loading so that the plugin reads it when enabled; with
     * null the data folder stays empty and the plugin saves its default config.
     */
    private void start(boolean vault, String config) throws Exception {
        if (config != null) {
            new File(plugins, "ChatGames").mkdirs();
            Files.writeString(new File(plugins, "ChatGames/config.yml").toPath(), config);
        }
        server = new Server(vault);
        console = server.getConsoleSender();
        // Resolving "." against the URL of plugin.yml gives the classes folder that holds it, and
        // that folder becomes the plugin's class path.
        server.loadPlugin(getClass().getResource("/plugin.yml").toURI().resolve(".").toURL(), plugins);
    }

    private void ticks(int count) {
        for (int i = 0; i < count; i++) {
            server.tick();
        }
    }

    /**
     * Keeps only the lines that match QUESTION, in the order received, so the last element is the
     * latest question.
     */
    private static List<String> questions(Player player) {
        return player.messages.stream().filter(message -> QUESTION.matcher(message).find()).toList();
    }

    private static String kind(String question) {
        // Subtract and Multiply are matched with spaces around the sign, and anything that is none
        // of the first four kinds is taken as Shuffle.
        return question.contains("+") ? "Add" : question.contains(" - ") ? "Subtract"
                : question.contains(" x ") ? "Multiply" : question.contains("type") ? "Random" : "Shuffle";
    }

    // The answer, worked out from the question alone
    private static String solve(String question) {
        Matcher matcher = QUESTION.matcher(question);
        matcher.find();
        if (matcher.group(5) != null) { // the word's letters
            // The 7 code points of the scramble, sorted, must give the letters of creeper, so the
            // scramble is a permutation of the only word and the answer is fixed.
            assertEquals("ceeeprr", new String(matcher.group(5).chars().sorted().toArray(), 0, 7));
            return "creeper";
        }
        if (matcher.group(4) != null) {
            return matcher.group(4);
        }
        int first = Integer.parseInt(matcher.group(1));
        int second = Integer.parseInt(matcher.group(3));
        // For example, "What is 7 x 3?" gives 21 and "What is 1 - 1?" gives 0.
        return String.valueOf(kind(question).equals("Add") ? first + second
                : kind(question).equals("Subtract") ? first - second : first * second);
    }

    @Test
    void enablingHooksVaultSavesTheConfigAndDisablingSaysSo() throws Exception {
        start(true, null);
        // The Vault hook is reported before the enabled line, and nothing else reaches the console
        // during start.
        assertEquals(List.of("[ChatGames] ChatGames is now hooked into Vault.",
                "[ChatGames] ChatGames has been enabled. (Version 1.0)"), console.messages);
        assertTrue(new File(plugins, "ChatGames/config.yml").exists());
        server.stop();
        assertEquals("[ChatGames] ChatGames has been disabled. (Version 1.0)", console.messages.get(2));
    }

    @Test
    void withoutVaultThePluginSaysSoAndIsDisabled() throws Exception {
        start(false, null);
        assertTrue(console.messages.contains("[ChatGames] ChatGames couldn't find Vault."));
        assertFalse(server.isPluginEnabled("ChatGames"));
    }

    @Test
    void theOrderIsPlayedInTurnAndEachGameTakesTheAnswerToItsQuestion() throws Exception {
        // With Subtract: {max: 1} the test expects the second question to be 1 - 1, and
        // Required-Players: 1 lets Steve alone start the games.
        start(true, FAST + "Required-Players: 1\nSubtract: {max: 1}\n");
        ticks(40); // the first timer finds nobody online and stops
        Player steve = server.join("Steve", "world");
        ticks(20); // the join's timer plays 40 ticks on, then every 20
        // The sixth game is Add again, so the order wraps round after Shuffle.
        for (String game : List.of("Add", "Subtract", "Multiply", "Random", "Shuffle", "Add")) {
            ticks(20);
            String question = questions(steve).get(questions(steve).size() - 1);
            assertEquals(game, kind(question));
            server.chat(steve, solve(question));
            // The winning line is not echoed as chat, because the confirmation is the last line
            // Steve gets.
            assertEquals("[ChatGames] You answered " + solve(question) + " first!", steve.messages.get(steve.messages.size() - 1));
        }
        assertTrue(questions(steve).get(1).endsWith("What is 1 - 1?"));
    }

    @Test
    void atRandomGamesArePlayedUntilStopped() throws Exception {
        start(true, FAST + "Required-Players: 1\nIsRandom: true\n");
        ticks(40);
        Player steve = server.join("Steve", "world");
        // 40 ticks to the first question and 20 for each of 9 more give exactly 10 questions.
        ticks(40 + 20 * 9);
        assertEquals(10, questions(steve).size());
        assertTrue(questions(steve).stream().map(ChatGamesTest::kind).distinct().count() > 1);
        server.dispatchCommand(console, "chatgames stop");
        ticks(100);
        // No new question in the 100 ticks after stop shows that the timer has ended.
        assertEquals(10, questions(steve).size());
    }

    @Test
    void theFirstRightAnswerPaysEveryRewardAndEndsTheRound() throws Exception {
        start(true, FAST + "Required-Players: 2\nOrder: [Shuffle]\n");
        ticks(40);
        Player steve = server.join("Steve", "world");
        Player alex = server.join("Alex", "world");
        ticks(40);
        server.chat(steve, "wrong");
        // The answer is matched without regard to case and is reported as typed.
        server.chat(steve, "CREEPER");
        server.chat(alex, "creeper"); // too late
        // The wrong answer shows as chat, but the right one does not. Steve then gets the Unknown
        // command reply from /spawn run as him, the reward message and the win line. Alex's late
        // answer is ordinary chat, so the round had already ended.
        assertEquals(List.of("<Steve> wrong", "Unknown command. Type \"/help\" for help.", "Well done, Steve!",
                "[ChatGames] You answered CREEPER first!", "<Alex> creeper"), steve.messages.subList(1, 6));
        assertEquals(List.of("<Steve> wrong", "[ChatGames] Steve answered first: CREEPER", "<Alex> creeper"),
                alex.messages.subList(1, 4));
        // The rewards run in this order: 100 deposited through Vault, a give command run by the
        // console, which this server does not know, and spawn run as Steve.
        assertEquals(List.of("[Vault] Steve now has 100.0", "CONSOLE issued server command: /give Steve diamond 1",
                "Unknown command. Type \"/help\" for help.", "Steve issued server command: /spawn"),
                console.messages.subList(2, console.messages.size()));
    }

    @Test
    void aJoinThatReachesRequiredPlayersStartsTheGames() throws Exception {
        start(true, FAST + "Required-Players: 2\n");
        Player steve = server.join("Steve", "world");
        ticks(200); // the first timer finds too few online and stops
        assertEquals(List.of(), questions(steve));
        server.join("Alex", "world");
        server.join("Tom", "world"); // starts no second timer
        ticks(40);
        // One question rather than two after 40 ticks shows that a single timer is running.
        assertEquals(1, questions(steve).size());
    }

    @Test
    void commandsAnswerAndOnlyOpsMayReloadStopAndStart() throws Exception {
        start(true, FAST + "Required-Players: 1\n");
        ticks(40);
        Player steve = server.join("Steve", "world");
        for (String args : List.of("", "reload", "stop", "start", "help")) {
            // Steve is not an op yet, and this server grants permissions to ops only.
            server.dispatchCommand(steve, "chatgames " + args);
        }
        String refused = "[ChatGames] You don't have permission.";
        // An empty argument gives the help hint, and each of reload, stop and start is refused.
        assertEquals(List.of("[ChatGames] For help use /chatgames help.", refused, refused, refused), steve.messages.subList(0, 4));
        assertTrue(steve.messages.get(4).startsWith("------------ ChatGames ------------"));
        steve.setOp(true);
        // The config is changed before reload, so the restarted games follow Order: [Multiply].
        Files.writeString(new File(plugins, "ChatGames/config.yml").toPath(), FAST + "Required-Players: 1\nOrder: [Multiply]\n");
        for (String args : List.of("reload", "stop", "stop", "start", "start")) {
            server.dispatchCommand(steve, "chatgames " + args);
        }
        assertEquals(List.of("[ChatGames] ChatGames has been reloaded.", "[ChatGames] You stopped the games.",
                "[ChatGames] The games are already stopped.", "[ChatGames] You started the games.",
                "[ChatGames] The games are already started."), steve.messages.subList(5, 10));
        ticks(40);
        // Steve's first question is Multiply, so the reload took effect.
        assertEquals("Multiply", kind(questions(steve).get(0)));
    }

    @Test
    void aPlayerInADisabledWorldIsSkippedAndThoseAfterAreAsked() throws Exception {
        start(true, FAST + "Required-Players: 2\n");
        ticks(40);
        Player nina = server.join("Nina", "world_nether");
        Player steve = server.join("Steve", "world");
        // 40 ticks plus 20 for each of 49 more give Steve 50 questions.
        ticks(40 + 20 * 49);
        assertEquals(List.of(), questions(nina));
        // Questions 46 to 50 run the full order, so Nina, who joined first, never breaks the
        // cycle.
        assertEquals(List.of("Add", "Subtract", "Multiply", "Random", "Shuffle"),
                questions(steve).stream().map(ChatGamesTest::kind).toList().subList(45, 50));
    }
}
