/*
 * Immutable, serializable record of one command popped from the server's action queue, built by
 * ServerResponseParser.parseServerAction and logged by ServerClient.pollAction. Every field is set
 * once in the constructor. The parser guarantees only that command is non-null, while id, options,
 * src and type stay null when the response omits them.
 */
package com.renratro.android.security.http;

import java.io.Serializable;

public class ServerAction implements Serializable
{
    private static final long serialVersionUID = 1L;

    private final String command;
    private final String id;
    private final String timestamp;
    private final String options;
    private final String src;
    private final String type;

    public ServerAction(String command , String id , String options , String src , String type)
    {
        super();
        this.command = command;
        this.id = id;
        this.timestamp = "TODO: GET TIMESTAMP";
        this.options = options;
        this.src = src;
        this.type = type;
    }

    public String getCommand()
    {
        return command;
    }

    public String getId()
    {
        return id;
    }

    public String getTimestamp()
    {
        return timestamp;
    }

    public String getOptions()
    {
        return options;
    }

    /**
     * @return the src
     */
    public String getSrc()
    {
        return src;
    }

    /**
     * @return the type
     */
    public String getType()
    {
        return type;
    }

    /**
     * Prints every field except options, so extra option text never appears in log lines built
     * from this string; type is labelled dataType, which is the alternative key the parser also
     * accepts.
     */
    @Override
    public String toString()
    {
        StringBuilder buf = new StringBuilder();

        buf.append("{");
        buf.append("[command: ").append(command).append("]");
        buf.append("[id: ").append(id).append("]");
        buf.append("[timestamp: ").append(timestamp).append("]");
        buf.append("[src: ").append(src).append("]");
        buf.append("[dataType: ").append(type).append("]");
        buf.append("}");

        return buf.toString();
    }
}
