package com.eldeza.config;

import net.neoforged.neoforge.common.ModConfigSpec;

/** Server-side rules for sharing shadows between players (transfers and loans). */
public final class SharingConfig {
    public static final ModConfigSpec SPEC;

    public static final ModConfigSpec.IntValue CONFIG_VERSION;

    public static final ModConfigSpec.BooleanValue ALLOW_TRANSFERS;
    public static final ModConfigSpec.BooleanValue ALLOW_LOANS;
    /** May named generals (Igris, Beru, Bellion) be transferred permanently? */
    public static final ModConfigSpec.BooleanValue ALLOW_GENERAL_TRANSFER;
    /** May named generals be lent? */
    public static final ModConfigSpec.BooleanValue ALLOW_GENERAL_LOAN;
    /** Target must have the Shadow Monarch class. */
    public static final ModConfigSpec.BooleanValue REQUIRE_MONARCH_TARGET;

    public static final ModConfigSpec.IntValue MAX_LOAN_MINUTES;
    /** How many shadows one player may have lent out at the same time. */
    public static final ModConfigSpec.IntValue MAX_ACTIVE_LOANS_PER_OWNER;
    public static final ModConfigSpec.IntValue OFFER_TIMEOUT_SECONDS;
    /** Give a lent shadow back immediately when the borrower disconnects. */
    public static final ModConfigSpec.BooleanValue RETURN_LOAN_ON_DISCONNECT;

    static {
        ModConfigSpec.Builder b = new ModConfigSpec.Builder();

        CONFIG_VERSION = b.comment("Internal config format version. Do not edit.")
                .defineInRange("configVersion", 1, 1, Integer.MAX_VALUE);

        b.comment("Permanent transfers of shadows between players (/shadow transfer, army menu).").push("transfers");
        ALLOW_TRANSFERS = b.comment("Allow permanent shadow transfers between players.")
                .define("allowTransfers", true);
        ALLOW_GENERAL_TRANSFER = b
                .comment("Allow named generals (Igris, Beru, Bellion) to be transferred permanently.")
                .define("allowGeneralTransfer", false);
        b.pop();

        b.comment("Temporary loans: the owner keeps ownership, the borrower commands the shadow until the loan ends.").push("loans");
        ALLOW_LOANS = b.comment("Allow temporary shadow loans between players.")
                .define("allowLoans", true);
        ALLOW_GENERAL_LOAN = b.comment("Allow named generals to be lent.")
                .define("allowGeneralLoan", true);
        MAX_LOAN_MINUTES = b.comment("Maximum loan duration in minutes (measured in game time: 1 minute = 1200 ticks).")
                .defineInRange("maxLoanMinutes", 120, 1, 60 * 24 * 7);
        MAX_ACTIVE_LOANS_PER_OWNER = b
                .comment("Maximum number of shadows one owner may have lent out (including pending loan offers).")
                .defineInRange("maxActiveLoansPerOwner", 5, 1, 1000);
        RETURN_LOAN_ON_DISCONNECT = b
                .comment("Return lent shadows to their owner immediately when the borrower disconnects",
                        "(and, on server start, return loans whose borrower is offline).")
                .define("returnLoanOnDisconnect", true);
        b.pop();

        b.comment("Offer handling.").push("offers");
        OFFER_TIMEOUT_SECONDS = b.comment("Seconds a pending transfer/loan offer waits for the target's answer.")
                .defineInRange("offerTimeoutSeconds", 60, 10, 600);
        REQUIRE_MONARCH_TARGET = b.comment("The receiving player must have the Shadow Monarch class.")
                .define("requireMonarchTarget", true);
        b.pop();

        SPEC = b.build();
    }

    private SharingConfig() {
    }
}
