package qsbk.app.live.model;

/**
 * One line of a family's gathering record: who, and what they did.
 */
public class FamilyGatherRecordData {
    public String name;
    public String content;
}
