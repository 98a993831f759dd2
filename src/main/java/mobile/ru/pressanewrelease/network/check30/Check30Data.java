/*
 * Has no fields; only whether Gson creates it or leaves it null carries information.
 */
package mobile.ru.pressanewrelease.network.check30;

public class Check30Data {
}
