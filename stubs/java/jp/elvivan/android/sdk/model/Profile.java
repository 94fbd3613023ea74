// Stands in for the sign-in SDK's jp.elvivan.android.sdk.model.Profile: an API result type (only used as a type argument here).
package jp.elvivan.android.sdk.model;

public class Profile {
}
