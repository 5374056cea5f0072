// Stand-in for the GroMore mediation SDK (com.bytedance.msdk.api): the reward that a finished reward video grants.
package com.bytedance.msdk.api.reward;

public class RewardItem {
}
