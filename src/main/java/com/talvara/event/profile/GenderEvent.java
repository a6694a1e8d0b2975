/*
 * Event wrapping a single Gender value that is final and read through getGender.
 */
package com.talvara.event.profile;

import com.talvara.enums.Gender;

public class GenderEvent {

    private final Gender gender;

    public Gender getGender() {
        return gender;
    }

    public GenderEvent(Gender gender) {
        this.gender = gender;
    }
}
