/*
 * Exposes generators of fake personal and financial data as EL functions, in two families
 * registered under different prefixes. The randomFaker functions draw from one shared, unseeded
 * Faker, so repeated calls usually differ. Each deterministicFaker function takes an input,
 * reseeds the calling thread's Random with input.hashCode(), and then asks that thread's Faker,
 * which was built on the same Random, for a value. Its output is therefore fixed by the hash code
 * alone. Unequal inputs with equal hash codes give the same output, and a null input throws
 * NullPointerException before anything is generated.
 */
package com.evsarex.protector.el;

import com.github.javafaker.CreditCardType;
import com.github.javafaker.Faker;
import com.evsarex.pipeline.api.ElFunction;
import com.evsarex.pipeline.api.ElParam;

import java.util.Random;

public class FakerEL {

  /**
   * The two prefixes let the same function name, such as UsCity, be registered once for each
   * family.
   */
  private static final String RANDOM_PREFIX = "randomFaker";
  private static final String DETERMINISTIC_PREFIX = "deterministicFaker";

  /**
   * Unseeded, and shared by every random function on every thread.
   */
  private static Faker randomFaker = new Faker();

  /**
   * One Random per thread, so reseeding on one thread cannot shift the sequence that a
   * deterministic call on another thread is reading.
   */
  private static ThreadLocal<Random> seededRandom = ThreadLocal.withInitial(Random::new);
  /**
   * Built lazily for each thread from that thread's seededRandom, so it draws from the very Random
   * that the deterministic functions reseed; a Faker with its own Random would ignore those seeds.
   */
  private static ThreadLocal<Faker> seededFaker = ThreadLocal.withInitial(() -> new Faker(seededRandom.get()));

  @ElFunction(
    prefix = RANDOM_PREFIX,
    name = "UsFullAddress",
    description = "Generate random US full address (Suite 129 80183 Jacobson Camp, Waelchiport, WI 56684)."
  )
  public static String randomUsFullAddress() {
    // Consumes the shared Faker's randomness, so the next random call of any kind sees a different
    // state.
    return randomFaker.address().fullAddress();
  }

  @ElFunction(
      prefix = DETERMINISTIC_PREFIX,
      name = "UsFullAddress",
      description = "Generate random full US address (Suite 129 80183 Jacobson Camp, Waelchiport, WI 56684). " +
          "This EL will always return the same output for the same input."
  )
  public static String deterministicUsFullAddress(
      @ElParam("input") Object input
  ) {
    // setSeed resets the sequence, so what follows depends only on the seed; the input abc hashes
    // to 96354 and yields the same address on every call.
    seededRandom.get().setSeed(input.hashCode());
    // This must come after the reseed, because the Faker reads its values from the Random that was
    // just reset.
    return seededFaker.get().address().fullAddress();
  }

  @ElFunction(
      prefix = RANDOM_PREFIX,
      name = "UsStreetAddress",
      description = "Generate random US street address (0343 Kub Course)."
  )
  public static String randomUsStreetAddress() {
    return randomFaker.address().streetAddress();
  }

  @ElFunction(
      prefix = DETERMINISTIC_PREFIX,
      name = "UsStreetAddress",
      description = "Generate random US full address (0343 Kub Course). " +
          "This EL will always return the same output for the same input."
  )
  public static String deterministicUsStreetAddress(
      @ElParam("input") Object input
  ) {
    // Reseeding on every call means earlier calls on this thread leave no trace in the result.
    seededRandom.get().setSeed(input.hashCode());
    return seededFaker.get().address().streetAddress();
  }

  @ElFunction(
    prefix = RANDOM_PREFIX,
    name = "UsCity",
    description = "Generate random US city (Merrittside)."
  )
  public static String randomUsCity() {
    // Same shared source as the other random functions; there is no way to reproduce a value.
    return randomFaker.address().city();
  }

  @ElFunction(
      prefix = DETERMINISTIC_PREFIX,
      name = "UsCity",
      description = "Generate random US city (Merrittside). " +
          "This EL will always return the same output for the same input."
  )
  public static String deterministicUsCity(
      @ElParam("input") Object input
  ) {
    // An Integer input such as 42 seeds with 42 itself, since Integer.hashCode returns the value.
    seededRandom.get().setSeed(input.hashCode());
    return seededFaker.get().address().city();
  }

  @ElFunction(
      prefix = RANDOM_PREFIX,
      name = "country",
      description = "Generate random country (Somalia)."
  )
  public static String randomCountry() {
    return randomFaker.address().country();
  }

  @ElFunction(
      prefix = DETERMINISTIC_PREFIX,
      name = "country",
      description = "Generate random country (Somalia). " +
          "This EL will always return the same output for the same input."
  )
  public static String deterministicCountry(
      @ElParam("input") Object input
  ) {
    // Two equal Strings built separately hash alike, so they give the same country.
    seededRandom.get().setSeed(input.hashCode());
    return seededFaker.get().address().country();
  }

  @ElFunction(
      prefix = RANDOM_PREFIX,
      name = "UsState",
      description = "Generate random US State (Missouri)."
  )
  public static String randomUsState() {
    return randomFaker.address().state();
  }

  @ElFunction(
      prefix = DETERMINISTIC_PREFIX,
      name = "UsState",
      description = "Generate random US state (Missouri). " +
          "This EL will always return the same output for the same input."
  )
  public static String deterministicUsState(
      @ElParam("input") Object input
  ) {
    // The state comes from the freshly reseeded stream, so the same input gives the same state on
    // every call.
    seededRandom.get().setSeed(input.hashCode());
    return seededFaker.get().address().state();
  }

  @ElFunction(
      prefix = RANDOM_PREFIX,
      name = "UsStateAbbr",
      description = "Generate random US State's abbreviation (CA)."
  )
  public static String randomUsStateAbbr() {
    return randomFaker.address().stateAbbr();
  }

  @ElFunction(
      prefix = DETERMINISTIC_PREFIX,
      name = "UsStateAbbr",
      description = "Generate random US state's abbreviation (CA). " +
          "This EL will always return the same output for the same input."
  )
  public static String deterministicUsStateAbbr(
      @ElParam("input") Object input
  ) {
    // A separate generator call on the reseeded stream; it is fixed per input in the same way as
    // the other deterministic functions.
    seededRandom.get().setSeed(input.hashCode());
    return seededFaker.get().address().stateAbbr();
  }

  @ElFunction(
      prefix = RANDOM_PREFIX,
      name = "UsZipCode",
      description = "Generate random US ZIP Code (43898)."
  )
  public static String randomUsZipCode() {
    return randomFaker.address().zipCode();
  }

  @ElFunction(
      prefix = DETERMINISTIC_PREFIX,
      name = "UsZipCode",
      description = "Generate random US ZIP Code (43898). " +
          "This EL will always return the same output for the same input."
  )
  public static String deterministicUsZipCode(
      @ElParam("input") Object input
  ) {
    // Inputs of different types that share a hash code, such as the Integer 0 and the Long 0, give
    // the same ZIP code.
    seededRandom.get().setSeed(input.hashCode());
    return seededFaker.get().address().zipCode();
  }

  @ElFunction(
      prefix = RANDOM_PREFIX,
      name = "UsFirstName",
      description = "Generate random US first name (Cloyd)."
  )
  public static String randomUsFirstName() {
    return randomFaker.name().firstName();
  }

  @ElFunction(
      prefix = DETERMINISTIC_PREFIX,
      name = "UsFirstName",
      description = "Generate random US first name (Cloyd). " +
          "This EL will always return the same output for the same input."
  )
  public static String deterministicUsFirstName(
      @ElParam("input") Object input
  ) {
    seededRandom.get().setSeed(input.hashCode());
    // Only the hash is used, so a masked first name stays the same each time the same original
    // value is seen.
    return seededFaker.get().name().firstName();
  }

  @ElFunction(
      prefix = RANDOM_PREFIX,
      name = "UsLastName",
      description = "Generate random US last name (Parker)."
  )
  public static String randomUsLastName() {
    return randomFaker.name().lastName();
  }

  @ElFunction(
      prefix = DETERMINISTIC_PREFIX,
      name = "UsLastName",
      description = "Generate random US first name (516-85-2842). " +
          "This EL will always return the same output for the same input."
  )
  public static String deterministicUsLastName(
      @ElParam("input") Object input
  ) {
    seededRandom.get().setSeed(input.hashCode());
    // Same seeding scheme as the first name, with a separate generator call.
    return seededFaker.get().name().lastName();
  }

  @ElFunction(
      prefix = RANDOM_PREFIX,
      name = "UsSsn",
      description = "Generate random US SSN (516-85-2842)."
  )
  public static String randomUsSsn() {
    // Generated by the library's ssnValid generator, drawing from the shared Faker.
    return randomFaker.idNumber().ssnValid();
  }

  @ElFunction(
      prefix = DETERMINISTIC_PREFIX,
      name = "UsSsn",
      description = "Generate random US SSN (Parker). " +
          "This EL will always return the same output for the same input."
  )
  public static String deterministicUsSsn(
      @ElParam("input") Object input
  ) {
    seededRandom.get().setSeed(input.hashCode());
    // Any input whose hash matches gives the same SSN, so the mapping from inputs to outputs need
    // not be one-to-one.
    return seededFaker.get().idNumber().ssnValid();
  }

  @ElFunction(
      prefix = RANDOM_PREFIX,
      name = "race",
      description = "Generate random race (American Indian or Alaska Native)."
  )
  public static String randomRace() {
    return randomFaker.demographic().race();
  }

  @ElFunction(
      prefix = DETERMINISTIC_PREFIX,
      name = "race",
      description = "Generate random race (American Indian or Alaska Native). " +
          "This EL will always return the same output for the same input."
  )
  public static String deterministicRace(
      @ElParam("input") Object input
  ) {
    seededRandom.get().setSeed(input.hashCode());
    // The race is chosen by the library from the reseeded stream.
    return seededFaker.get().demographic().race();
  }

  @ElFunction(
      prefix = RANDOM_PREFIX,
      name = "UsPhone",
      description = "Generate random American phone number."
  )
  public static String randomUsPhone() {
    return randomFaker.phoneNumber().phoneNumber();
  }

  @ElFunction(
      prefix = DETERMINISTIC_PREFIX,
      name = "UsPhone",
      description = "Generate random American phone number. " +
          "This EL will always return the same output for the same input."
  )
  public static String deterministicUsPhone(
      @ElParam("input") Object input
  ) {
    seededRandom.get().setSeed(input.hashCode());
    // The phone number format is whatever the library produces.
    return seededFaker.get().phoneNumber().phoneNumber();
  }

  @ElFunction(
      prefix = RANDOM_PREFIX,
      name = "email",
      description = "Generate random email (avery.lindqvist@mail.example)."
  )
  public static String randomEmail() {
    return randomFaker.internet().emailAddress();
  }

  @ElFunction(
      prefix = DETERMINISTIC_PREFIX,
      name = "email",
      description = "Generate random email (avery.lindqvist@mail.example). " +
          "This EL will always return the same output for the same input."
  )
  public static String deterministicEmail(
      @ElParam("input") Object input
  ) {
    seededRandom.get().setSeed(input.hashCode());
    // The email is derived entirely from the seed; it carries nothing of the input's text.
    return seededFaker.get().internet().emailAddress();
  }

  @ElFunction(
      prefix = RANDOM_PREFIX,
      name = "url",
      description = "Generate random url (www.brightfield-hollow.example)."
  )
  public static String randomUrl() {
    return randomFaker.internet().url();
  }

  @ElFunction(
      prefix = DETERMINISTIC_PREFIX,
      name = "url",
      description = "Generate random url (www.brightfield-hollow.example). " +
          "This EL will always return the same output for the same input."
  )
  public static String deterministicUrl(
      @ElParam("input") Object input
  ) {
    seededRandom.get().setSeed(input.hashCode());
    // The seed also fixes the URL.
    return seededFaker.get().internet().url();
  }

  @ElFunction(
      prefix = RANDOM_PREFIX,
      name = "creditCard",
      description = "Generate random credit card (6304252337944349)."
  )
  public static String randomCreditCard() {
    return randomFaker.finance().creditCard();
  }

  @ElFunction(
      prefix = DETERMINISTIC_PREFIX,
      name = "creditCard",
      description = "Generate random credit card (6304252337944349). " +
          "This EL will always return the same output for the same input."
  )
  public static String deterministicCreditCard(
      @ElParam("input") Object input
  ) {
    seededRandom.get().setSeed(input.hashCode());
    return seededFaker.get().finance().creditCard();
  }

  @ElFunction(
      prefix = RANDOM_PREFIX,
      name = "creditCardOfType",
      description = "Generate random credit card (6304252337944349)."
  )
  public static String randomCreditCardOfType(
      @ElParam("type") String type
  ) {
    // type must be the exact name of a CreditCardType constant; valueOf is case-sensitive and
    // throws IllegalArgumentException for any other string.
    return randomFaker.finance().creditCard(CreditCardType.valueOf(type));
  }

  @ElFunction(
      prefix = DETERMINISTIC_PREFIX,
      name = "creditCardOfType",
      description = "Generate random credit card (6304252337944349). " +
          "This EL will always return the same output for the same input."
  )
  public static String deterministicCreditCardOfType(
      @ElParam("type") String type,
      @ElParam("input") Object input
  ) {
    // The seed is set before type is checked; if type is invalid the call throws, and the next
    // deterministic call reseeds anyway, so nothing carries over.
    seededRandom.get().setSeed(input.hashCode());
    // The output depends on both type and the input's hash, so the same input with two card types
    // can give two different numbers.
    return seededFaker.get().finance().creditCard(CreditCardType.valueOf(type));
  }

  @ElFunction(
      prefix = RANDOM_PREFIX,
      name = "iban",
      description = "Generate random IBAN (TR55721498P65CRGX55hP810X0)."
  )
  public static String randomIban() {
    return randomFaker.finance().iban();
  }

  @ElFunction(
      prefix = DETERMINISTIC_PREFIX,
      name = "iban",
      description = "Generate random IBAN (TR55721498P65CRGX55hP810X0). " +
          "This EL will always return the same output for the same input."
  )
  public static String deterministicIban(
      @ElParam("input") Object input
  ) {
    seededRandom.get().setSeed(input.hashCode());
    return seededFaker.get().finance().iban();
  }

  @ElFunction(
      prefix = RANDOM_PREFIX,
      name = "ibanForCountry",
      description = "Generate random IBAN for given Country (TR55721498P65CRGX55hP810X0)."
  )
  public static String randomIbanForCountry(
      @ElParam("countryCode") String countryCode
  ) {
    // countryCode is passed to the library unchanged.
    return randomFaker.finance().iban(countryCode);
  }

  @ElFunction(
      prefix = DETERMINISTIC_PREFIX,
      name = "ibanForCountry",
      description = "Generate random IBAN for given Country (TR55721498P65CRGX55hP810X0) " +
          "This EL will always return the same output for the same input."
  )
  public static String deterministicIbanForCountry(
      @ElParam("countryCode") String countryCode,
      @ElParam("input") Object input
  ) {
    seededRandom.get().setSeed(input.hashCode());
    // As with the card type, the seed alone does not fix the result; the country code takes part
    // too.
    return seededFaker.get().finance().iban(countryCode);
  }
}
