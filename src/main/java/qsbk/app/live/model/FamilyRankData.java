/*
 * One family's ranking row: nickname, badge, crest, fame, level, rank index and up.
 */
package qsbk.app.live.model;


public class FamilyRankData {
    public String avatarTemplate;
    public String badge;
    public String crestUrl;
    public long fame;
    public long familyId;
    public int level;
    public String nickname;
    public int rankIndex;
    public int up;
}
