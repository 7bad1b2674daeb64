/*
 * Lists exercise types by their one-byte device code, from 0x01 to 0x64. fromCode maps a received
 * code to its constant, and Unknown (code 0) stands for anything not listed.
 */
package com.calrovia.plugin.ble.data.tracker;

public enum ATExerciseType {

    Unknown(0),
    Running(0x01),
    Walking(0x02),
    Cycling(0x03),
    Swimming(0x04),
    BodyBuilding(0x05),
    NewRunning(0x06),
    IndoorRunning(0x07),
    Elliptical(0x08),
    AerobicSport(0x09),
    Basketball(0x0A),
    Football(0x0B),
    Badminton(0x0C),
    Volleyball(0x0D),
    Pingpong(0x0E),
    Yoga(0x0F),
    Gaming(0x10),
    AerobicSport12(0x11),
    AerobicSport6(0x12),
    FitnessDance(0x13),
    TaiChi(0x14),
    Cricket(0x15),
    Boating(0x16),
    SpinningBike(0x17),
    IndoorCycling(0x18),
    FreeMovement(0x19),
    /**
     * Codes skip from 0x19 to 0x1B, and no constant carries 0x1A, so fromCode(0x1A) returns
     * Unknown.
     */
    JumpRope(0x1B),
    Mountaineering(0x1C),
    Hockey(0x1D),
    Tennis(0x1E),
    HILT(0x1F),
    IndoorWalk(0x20),
    HorseRiding(0x21),
    Shuttlecock(0x22),
    Boxing(0x23),
    TrailRunning(0x24),
    Skiing(0x25),
    Gymnastics(0x26),
    IceHockey(0x27),
    Taekwondo(0x28),
    AirWalker(0x29),
    Hiking(0x2A),
    Dance(0x2B),
    TrackField(0x2C),
    WaistTraining(0x2D),
    Karate(0x2E),
    CoolDown(0x2F),
    CrossTraining(0x30),
    Pilates(0x31),
    CrossFit(0x32),
    FunctionalTraining(0x33),
    PhysicalTraining(0x34),
    Archery(0x35),
    Flexibility(0x36),
    MixedCardio(0x37),
    LatinDance(0x38),
    StreetDance(0x39),
    Kickboxing(0x3A),
    Barre(0x3B),
    AustralianFootball(0x3C),
    MartialArts(0x3D),
    Stairs(0x3E),
    Handball(0x3F),
    Baseball(0x40),
    Bowling(0x41),
    Racquetball(0x42),
    Curling(0x43),
    Hunting(0x44),
    Snowboarding(0x45),
    Play(0x46),
    AmericanFootball(0x47),
    HandCycling(0x48),
    Fishing(0x49),
    DiscSports(0x4A),
    Rugby(0x4B),
    Golf(0x4C),
    FolkDance(0x4D),
    DownhillSkiing(0x4E),
    SnowSports(0x4F),
    MindBody(0x50),
    CoreTraining(0x51),
    Skating(0x52),
    FitnessGaming(0x53),
    Aerobics(0x54),
    GroupTraining(0x55),
    Kendo(0x56),
    Lacrosse(0x57),
    Rolling(0x58),
    Wrestling(0x59),
    Fencing(0x5A),
    Softball(0x5B),
    SingleBar(0x5C),
    ParallelBars(0x5D),
    RollerSkating(0x5E),
    HulaHoop(0x5F),
    Darts(0x60),
    PickleBall(0x61),
    SitUp(0x62),
    StepTraining(0x63),
    /**
     * The semicolon ends the constant list. A new type must take a code not used above, otherwise
     * fromCode would return whichever constant is declared first.
     */
    OutdoorSwimming(0x64);

    /**
     * code
     */
    private int code = 0;

    ATExerciseType(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }

    /**
     * Linear search over values(). Codes are distinct, so the first match is the only one.
     */
    public static ATExerciseType fromCode(int code) {

        ATExerciseType[] values = ATExerciseType.values();

        for (ATExerciseType type : values) {
            if (type.getCode() == code) {
                return type;
            }
        }
        // Reached when no constant matches, for example a negative code or anything above 0x64.
        // Callers get Unknown rather than null, so they need no null check.
        return ATExerciseType.Unknown;
    }
}
