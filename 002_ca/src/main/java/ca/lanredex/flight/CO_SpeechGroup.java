/*
 * A group of two or three suspects, with two confront slots and seven gossip slots filled by
 * index. Suspects are looked up by suspect id or by confront group id. The group's size decides
 * the strategy type: 0 for two suspects, 1 otherwise. GetGossipSuspect picks which other member
 * goes with a suspect's gossip entry point.
 */
package ca.lanredex.flight;

public final class CO_SpeechGroup {
    public CO_Suspect[] mSuspects = null;
    public int mSize;
    public CO_Confront[] mConfronts = null;
    public CO_Gossip[] mGossips = null;

    /**
     * Scans the whole group and returns the last match, or null; AssignConfront and AssignGossip
     * dereference the result, so the id must belong to the group.
     */
    private CO_Suspect Find(int suspectId) {
        CO_Suspect suspect = null;
        for (int i = 0; i < this.mSize; i++) {
            if (this.mSuspects[i].mSuspectId == suspectId) {
                suspect = this.mSuspects[i];
            }
        }
        return suspect;
    }

    /**
     * Checks three fixed slots, so it is only reached for groups whose size is not two; returns
     * the last match, or -1.
     */
    private int GetSuspectIndex(int suspectId) {
        int index = -1;
        for (int i = 0; i < 3; i++) {
            if (this.mSuspects[i].mSuspectId == suspectId) {
                index = i;
            }
        }
        return index;
    }

    public CO_SpeechGroup(int size) {
        this.mSuspects = null;
        this.mSize = size;
        this.mSuspects = new CO_Suspect[this.mSize];
        for (int i = 0; i < this.mSuspects.length; i++) {
            this.mSuspects[i] = null;
        }
        this.mConfronts = new CO_Confront[2];
        for (int j = 0; j < this.mConfronts.length; j++) {
            this.mConfronts[j] = null;
        }
        this.mGossips = new CO_Gossip[7];
        for (int k = 0; k < this.mGossips.length; k++) {
            this.mGossips[k] = null;
        }
    }

    /**
     * Every suspect slot up to mSize must be filled, since each one gets OnDelete.
     */
    public final void OnDelete() {
        int i;
        for (i = 0; i < 2; i++) {
            if (this.mConfronts[i] != null) {
                this.mConfronts[i] = null;
            }
        }
        this.mConfronts = null;
        for (i = 0; i < 7; i++) {
            if (this.mGossips[i] != null) {
                this.mGossips[i] = null;
            }
        }
        this.mGossips = null;
        for (i = 0; i < this.mSize; i++) {
            this.mSuspects[i].OnDelete();
            this.mSuspects[i] = null;
        }
        this.mSuspects = null;
    }

    public final void AddSuspect(CO_Suspect suspect, int index) {
        this.mSuspects[index] = suspect;
    }

    public final void AddConfront(CO_Confront confront, int index) {
        this.mConfronts[index] = confront;
    }

    public final void AddGossip(CO_Gossip gossip, int index) {
        this.mGossips[index] = gossip;
    }

    private CO_Suspect GetSuspect(int suspectId) {
        return Find(suspectId);
    }

    public final int GetStrategyType() {
        if (this.mSize == 2) {
            return 0;
        }
        return 1;
    }

    public final CO_Confront GetConfront(int index) {
        return this.mConfronts[index];
    }

    public final CO_Gossip GetGossip(int index) {
        return this.mGossips[index];
    }

    /**
     * Returns the first suspect holding that confront group id, or null.
     */
    public final CO_Suspect GetSuspectWith(int confrontGroupId) {
        CO_Suspect suspect = null;
        for (int i = 0; i < this.mSize; i++) {
            if (confrontGroupId == this.mSuspects[i].mConfrontGroupId) {
                suspect = this.mSuspects[i];
                break;
            }
        }
        return suspect;
    }

    public final void AssignConfront(int suspectId, int confrontGroupId) {
        CO_Suspect suspect = GetSuspect(suspectId);
        suspect.mConfrontGroupId = confrontGroupId;
    }

    public final void AssignGossip(int suspectId, int gossipGroupId) {
        GetSuspect(suspectId).mGossipGroupId = gossipGroupId;
    }

    /**
     * With two suspects it returns the other one, whatever the entry point. With three, entry
     * point 3 picks the lower of the other two indexes and any other point picks the higher, e.g.
     * for index 1 that is slot 0 or slot 2. An unknown id falls back to slots 0 and 1.
     */
    public final CO_Suspect GetGossipSuspect(int suspectId, int gossipEntryPoint) {
        CO_Suspect co_Suspect;
        if (this.mSize == 2) {
            if (suspectId == this.mSuspects[0].mSuspectId) {
                co_Suspect = this.mSuspects[1];
            } else {
                co_Suspect = this.mSuspects[0];
            }
            return co_Suspect;
        }
        int suspectIndex = GetSuspectIndex(suspectId);
        // The two other suspects of a three-suspect group
        int index1 = 0;
        int index2 = 1;
        if (suspectIndex == 0) {
            index1 = 1;
            index2 = 2;
        } else if (suspectIndex == 1) {
            index1 = 0;
            index2 = 2;
        }
        if (gossipEntryPoint == 3) {
            return this.mSuspects[index1];
        }
        return this.mSuspects[index2];
    }
}
