/*
 * Keeps commands in a map keyed by name, and the constructor pre-registers two anonymous commands
 * named list and help. Registration rejects an empty name, stores the command, then attaches it to
 * this registry.
 */
package app.command;

import java.util.ArrayList;
import java.util.HashMap;

public class CommandRegistry
{
    private String prefix = "";
    private String suffix = "";

    private int selected = -1;

    private final HashMap<String, Command> commands = new HashMap<>();
    private int width = 32;
    private ArrayList<String> history = new ArrayList<>();

    public CommandRegistry()
    {
        register(new Command()
        {
            @Override
            public String getName()
            {
                return "list";
            }
        });

        register(new Command()
        {
            @Override
            public String getName()
            {
                return "help";
            }
        });
    }

    public void register(Command command)
    {
        String name = command.getName();
        // getName must return a non-null value here, since calling isEmpty on null throws.
        if (name.isEmpty())
            throw new IllegalArgumentException("name of the command is missing");

        // A command whose name is already present replaces the earlier entry, because HashMap.put
        // overwrites.
        this.commands.put(name, command);

        command.attach(this);
    }
}
