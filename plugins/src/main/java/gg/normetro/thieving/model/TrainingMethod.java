package gg.normetro.thieving.model;

/**
 * These constants have no fields, so only identity and declaration order tell them apart.
 */
public enum TrainingMethod {
    PICKPOCKETING,
    BLACK_JACK,
    STALLS,
    CHESTS,
    ROGUES_DEN
}
