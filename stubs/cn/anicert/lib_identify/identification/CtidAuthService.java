// Stand-in for the anicert CTID identification library (cn.anicert.lib_identify), which no registry serves: the
// app only declares a field of this type and never uses it.
package cn.anicert.lib_identify.identification;

public class CtidAuthService {
}
