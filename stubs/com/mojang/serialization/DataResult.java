// Stand-in for DataFixerUpper's DataResult: an interface, as in the library; what TextColor's parse returns.
package com.mojang.serialization;

import java.util.Optional;

public interface DataResult<R> {
    Optional<R> result();
}
