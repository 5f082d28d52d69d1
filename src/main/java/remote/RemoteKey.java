package remote;

/** Keys of the Roku remote, each with its Roku ECP key name. */
public enum RemoteKey {
    POWER_OFF("PowerOff"), INPUTTUNER("InputTuner"), INPUTAV1("InputAV1"),
    INPUTHDMI1("InputHDMI1"), INPUTHDMI2("InputHDMI2"), INPUTHDMI3("InputHDMI3"), INPUTHDMI4("InputHDMI4"),
    BACK("Back"), UP("Up"), HOME("Home"), LEFT("Left"), SELECT("Select"), RIGHT("Right"),
    INTANT_REPLAY("InstantReplay"), DOWN("Down"), INFO("Info"), REV("Rev"), PLAY("Play"), FWD("Fwd"),
    VOLUME_UP("VolumeUp"), VOLUME_DOWN("VolumeDown"), VOLUME_MUTE("VolumeMute"),
    CHANNELDOWN("ChannelDown"), CHANNELUP("ChannelUp"),
    // The typed text follows this key name.
    LIT_("Lit_"), BACKSPACE("Backspace");

    private final String code;

    RemoteKey(String code) {
        this.code = code;
    }

    public String getCode() {
        return code;
    }
}
