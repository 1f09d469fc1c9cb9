/*
 * Queues a tracker event on the dispatcher under its mutex; flush runs one second after the latest
 * enqueue.
 */
package app.sizing

import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.withLock

class EnqueueLambda(
    private val item: TrackerEvent,
    private val owner: EventDispatcher
) {

        suspend operator fun invoke() {
            owner.mutex.withLock {
                if (!owner.enabled) return
                owner.pending.add(item)
                // every new item restarts the one second flush timer
                owner.flushJob?.cancel()
                owner.flushJob = owner.scope.launch {
                    delay(1000L)
                    // launched on owner.scope, not as a child, so cancelling flushJob cannot stop
                    // a running flush.
                    owner.scope.launch { owner.flush() }
                }
            }
        }
    }
