// Stand-in for SQL Developer's help info: a help topic id.
package oracle.ide.help;

public class HelpInfo {
    private final String topic;

    public HelpInfo(String topic) {
        this.topic = topic;
    }

    public String getTopic() {
        return topic;
    }
}
