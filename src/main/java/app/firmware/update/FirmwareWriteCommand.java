/*
 * Steps of a firmware write, each carrying a fixed delay value for that step.
 */
package app.firmware.update;

public enum FirmwareWriteCommand {
    READ_INITIAL_FLOW_STATE(5),
    WRITE_BINARY_SIZE(3),
    START_UPDATE(3),
    WRITE(3),
    FLASH(10),
    REBOOT(20);

    public final int delay;

    FirmwareWriteCommand(int delay) {
        this.delay = delay;
    }
}
