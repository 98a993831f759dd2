/*
 * Declares no methods, so implementing it adds no behavior or contract.
 */
package mobile.ru.pressanewrelease.network.utils;

public interface Client {
}
