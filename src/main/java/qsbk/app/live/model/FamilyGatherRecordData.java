package qsbk.app.live.model;


public class FamilyGatherRecordData {
}
